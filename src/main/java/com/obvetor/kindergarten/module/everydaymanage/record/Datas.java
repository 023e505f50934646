/*
 * Holds one child's cell in the record grid: id, photo URL, name, a count and the flags that
 * RecordGridViewAdapter reads to choose overlays.
 */
package com.obvetor.kindergarten.module.everydaymanage.record;

public class Datas {
	private String childrenId;
	/**
	 * mark, takeCard and tags are Boolean objects that the adapter unboxes when drawing, so each
	 * must be set before the item is shown, or a NullPointerException follows.
	 */
	private Boolean mark;
	private Boolean takeCard;
	private String images;
	private String names;
	private int csnumber;
	private Boolean tags;
	private Boolean editTag;
	
	public Boolean getEditTag() {
		return editTag;
	}
	public void setEditTag(Boolean editTag) {
		this.editTag = editTag;
	}
	public int getCsnumber() {
		return csnumber;
	}
	public void setCsnumber(int csnumber) {
		this.csnumber = csnumber;
	}
	public String getChildrenId() {
		return childrenId;
	}
	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}
	public Boolean getMark() {
		return mark;
	}
	public void setMark(Boolean mark) {
		this.mark = mark;
	}
	public Boolean getTakeCard() {
		return takeCard;
	}
	public void setTakeCard(Boolean takeCard) {
		this.takeCard = takeCard;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public Boolean getTags() {
		return tags;
	}
	public void setTags(Boolean tags) {
		this.tags = tags;
	}
	
	
}

/*
 * Keeps a teacher's preset remark phrases as LanguageBean rows by delegating to the generic
 * upsert, querry and delete inherited from BaseDbDao. Each row carries a type string, a
 * teacher_id, the phrase text, a key and a time value. Reads select rows by type and teacher_id,
 * and deletes select them by key and teacher_id. InitLanguage seeds one teacher with a fixed set
 * of 35 phrases spread over types "0" to "4", stamps each with the current time, and stores them
 * through the same upsert path as upLanguage.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method forwards to the BaseDbDao operations with a selection
 * string and arguments built here, and getType is the one override, reporting LanguageBean as this
 * DAO's type.
 */
public class LanguageDbDao extends BaseDbDao {

	@Override
	public Class getType() {
		return LanguageBean.class;
	}

	/**
	 * Passes the caller's beans straight to the inherited upsert and returns its long result
	 * unchanged; nothing here fills in key, type, teacher_id or time, so callers must set them the
	 * way InitLanguage does.
	 */
	public long upLanguage(Context context,List<LanguageBean> objs){
		return super.upsert(context, objs);
	}

	/**
	 * Binds the two placeholders in order, type first and teacher_id second, so
	 * querryResource(ctx, "1", "T7") selects teacher T7's type "1" rows; "time desc" puts the
	 * largest time values first, and for the millisecond strings InitLanguage writes that matches
	 * newest-first even if compared as text, as long as all values have the same digit count.
	 */
	public List<LanguageBean> querryResource(Context context,String type,String teacher_id){
		String[] selArgs = new String[]{type,teacher_id};
		return super.querry(context,"type = ? and teacher_id = ?", selArgs, "time desc");
	}
	/**
	 * Both conditions must match, so a key that exists only under another teacher_id deletes
	 * nothing; the null fourth argument is handed to the inherited delete as is, and its long
	 * result is returned unchanged.
	 */
	public long DeleteLanguage(Context context,String key,String teacher_id) {
		String[] whereArgs={key,teacher_id};
		return super.delete(context,"key = ? and teacher_id = ?", whereArgs,null);
	}
	/**
	 * Builds every bean with key = TEACHER_ID + type digit + phrase, so for TEACHER_ID "12" a type
	 * "1" phrase gets a key starting "121" followed by the text; the same teacher id always yields
	 * the same keys, so what a second call does to existing rows is decided by upsert.
	 */
	public long InitLanguage(Context context, String TEACHER_ID) {
		ArrayList<LanguageBean> list=new ArrayList<LanguageBean>();

		// Type "0" group: eight longer phrases; for each bean the digit after TEACHER_ID in the
		// key must agree with setType, or a phrase would be keyed under one type while stored as
		// another.
		LanguageBean bean_1=new LanguageBean();
		bean_1.setKey(TEACHER_ID+"0你是个很能干的小女孩。你热情、聪明，上课认真，发言积极响亮，各方面都很不错，是小伙伴们学习的好榜样，老师相信，凭着你的自信，再加上你的努力，你一定会成为一名全面发展的好孩子！");
		bean_1.setType("0");
		bean_1.setTeacher_id(TEACHER_ID);
		bean_1.setLanguage("你是个很能干的小女孩。你热情、聪明，上课认真，发言积极响亮，各方面都很不错，是小伙伴们学习的好榜样，老师相信，凭着你的自信，再加上你的努力，你一定会成为一名全面发展的好孩子");

		LanguageBean bean_2=new LanguageBean();
		bean_2.setKey(TEACHER_ID+"0你是一个爱劳动的好孩子，是老师的小帮手！活泼可爱的你在园能听老师的话，能与小伙伴友好相处，画画画得很棒，游戏时也能积极参与，真了不起，老师都很喜欢你");
		bean_2.setType("0");
		bean_2.setTeacher_id(TEACHER_ID);
		bean_2.setLanguage("你是一个爱劳动的好孩子，是老师的小帮手！活泼可爱的你在园能听老师的话，能与小伙伴友好相处，画画画得很棒，游戏时也能积极参与，真了不起，老师都很喜欢你");

		LanguageBean bean_3=new LanguageBean();
		bean_3.setKey(TEACHER_ID+"0你做起事来非常投入，真是个认真、细心的好孩子。人见人爱，上课认真。虽然你平时话不多，但老师知道你已经掌握了很多知识，真是好样的。孩子，自信些，勇敢些，老师相信，你一定会表现得更出色。");
		bean_3.setType("0");
		bean_3.setTeacher_id(TEACHER_ID);
		bean_3.setLanguage("你做起事来非常投入，真是个认真、细心的好孩子。人见人爱，上课认真。虽然你平时话不多，但老师知道你已经掌握了很多知识，真是好样的。孩子，自信些，勇敢些，老师相信，你一定会表现得更出色。");

		LanguageBean bean_4=new LanguageBean();
		bean_4.setKey(TEACHER_ID+"0你很好学，学习时老师总能看到你专注的眼神；大声的跟老师念英语；你乐意自己的事情自己做，能独立吃饭、穿脱衣鞋、与小朋友叠被子，非常乖巧！我们满怀欣喜地期待着，你的本领会越来越大！");
		bean_4.setType("0");
		bean_4.setTeacher_id(TEACHER_ID);
		bean_4.setLanguage("你很好学，学习时老师总能看到你专注的眼神；大声的跟老师念英语；你乐意自己的事情自己做，能独立吃饭、穿脱衣鞋、与小朋友叠被子，非常乖巧！我们满怀欣喜地期待着，你的本领会越来越大！");

		LanguageBean bean_5=new LanguageBean();
		bean_5.setKey(TEACHER_ID+"0你是个精灵可爱、有礼貌的男孩子，每天来园时，会主动与老师打招呼。你很爱动脑筋，能积极举手发言，进区活动时也比以前更专注、投入了。以后要继续加油，老师期待你更好的表现。");
		bean_5.setType("0");
		bean_5.setTeacher_id(TEACHER_ID);
		bean_5.setLanguage("你是个精灵可爱、有礼貌的男孩子，每天来园时，会主动与老师打招呼。你很爱动脑筋，能积极举手发言，进区活动时也比以前更专注、投入了。以后要继续加油，老师期待你更好的表现。");

		LanguageBean bean_6=new LanguageBean();
		bean_6.setKey(TEACHER_ID+"0你是个活泼、聪明、可爱的男孩。这学期你各方面都进步很大。上课认真了能积极举手回答问题，爱开动脑筋，认识的字也比以前多了。吃饭、睡觉也好多了。老师希望你以后上课时不要调皮，加强动手能力，做事情要有头有尾，让自己更棒，好吗？");
		bean_6.setType("0");
		bean_6.setTeacher_id(TEACHER_ID);
		bean_6.setLanguage("你是个活泼、聪明、可爱的男孩。这学期你各方面都进步很大。上课认真了能积极举手回答问题，爱开动脑筋，认识的字也比以前多了。吃饭、睡觉也好多了。老师希望你以后上课时不要调皮，加强动手能力，做事情要有头有尾，让自己更棒，好吗？");

		LanguageBean bean_7=new LanguageBean();
		bean_7.setKey(TEACHER_ID+"0你是一个很有个性的小小男子汉，在老师的眼里你是那么的与众不同，总会想出一些希奇古怪的招数，让老师也招架不住。但是老师知道你是想让大家都来关注你，想让自己更有吸引力，老师想告诉你大家都很喜欢你，如果你能更讲规则，就更能吸引大家羡慕的目光。");
		bean_7.setType("0");
		bean_7.setTeacher_id(TEACHER_ID);
		bean_7.setLanguage("你是一个很有个性的小小男子汉，在老师的眼里你是那么的与众不同，总会想出一些希奇古怪的招数，让老师也招架不住。但是老师知道你是想让大家都来关注你，想让自己更有吸引力，老师想告诉你大家都很喜欢你，如果你能更讲规则，就更能吸引大家羡慕的目光。");

		LanguageBean bean_8=new LanguageBean();
		bean_8.setKey(TEACHER_ID+"0聪明可爱、大方的你，爱帮助别的小朋友，懂得自我约束，爱帮老师做事，能独立完成各项任务，是老师的小帮手。你对各类事物的感知快，观察事物细致，接受能力较强。平时能主动与老师表达自己的意愿，在同伴面前大胆地展现自己，你有良好的学习、生活习惯，午餐时的速度也比以前有了较大的进步，老师为你的进步感到由衷高兴。");
		bean_8.setType("0");
		bean_8.setTeacher_id(TEACHER_ID);
		bean_8.setLanguage("聪明可爱、大方的你，爱帮助别的小朋友，懂得自我约束，爱帮老师做事，能独立完成各项任务，是老师的小帮手。你对各类事物的感知快，观察事物细致，接受能力较强。平时能主动与老师表达自己的意愿，在同伴面前大胆地展现自己，你有良好的学习、生活习惯，午餐时的速度也比以前有了较大的进步，老师为你的进步感到由衷高兴。");

		// Type "1" group: six phrases, built the same way with "1" both in the key and in setType.
		LanguageBean bean_2_1=new LanguageBean();
		bean_2_1.setKey(TEACHER_ID+"1今天胃口很好，吃饭很乖呢，值得表扬，以后要继续加油哦");
		bean_2_1.setType("1");
		bean_2_1.setTeacher_id(TEACHER_ID);
		bean_2_1.setLanguage("今天胃口很好，吃饭很乖呢，值得表扬，以后要继续加油哦");

		LanguageBean bean_2_2=new LanguageBean();
		bean_2_2.setKey(TEACHER_ID+"1有时不能很好地管住小嘴巴，进餐时总喜欢说话，这可不好哦，老师相信你一定会改正的，对吗？");
		bean_2_2.setType("1");
		bean_2_2.setTeacher_id(TEACHER_ID);
		bean_2_2.setLanguage("有时不能很好地管住小嘴巴，进餐时总喜欢说话，这可不好哦，老师相信你一定会改正的，对吗？");

		LanguageBean bean_2_3=new LanguageBean();
		bean_2_3.setKey(TEACHER_ID+"1最近吃饭都不乖哦，吃饭吃得少，还爱哭鼻子，以后要改正哦。多多吃饭才能长身体哦。");
		bean_2_3.setType("1");
		bean_2_3.setTeacher_id(TEACHER_ID);
		bean_2_3.setLanguage("最近吃饭都不乖哦，吃饭吃得少，还爱哭鼻子，以后要改正哦。多多吃饭才能长身体哦。");

		LanguageBean bean_2_4=new LanguageBean();
		bean_2_4.setKey(TEACHER_ID+"1你在幼儿园表现很活跃，吃饭的时候都不用老师喂，每次老师说帮助他时，他都会说：“老师，我已经长大啦！我自己来”，表现真棒！");
		bean_2_4.setType("1");
		bean_2_4.setTeacher_id(TEACHER_ID);
		bean_2_4.setLanguage("你在幼儿园表现很活跃，吃饭的时候都不用老师喂，每次老师说帮助他时，他都会说：“老师，我已经长大啦！我自己来”，表现真棒！");

		LanguageBean bean_2_5=new LanguageBean();
		bean_2_5.setKey(TEACHER_ID+"1现在在幼儿园能吃一些青菜了，希望你能每日坚持多吃青菜。");
		bean_2_5.setType("1");
		bean_2_5.setTeacher_id(TEACHER_ID);
		bean_2_5.setLanguage("现在在幼儿园能吃一些青菜了，希望你能每日坚持多吃青菜。");

		LanguageBean bean_2_6=new LanguageBean();
		bean_2_6.setKey(TEACHER_ID+"1进步很大哦，能说出很多蔬菜的名称了，但是午睡不是很好，总是在自言自语或者小声唱歌，老师希望午睡习惯能尽快改善！");
		bean_2_6.setType("1");
		bean_2_6.setTeacher_id(TEACHER_ID);
		bean_2_6.setLanguage("进步很大哦，能说出很多蔬菜的名称了，但是午睡不是很好，总是在自言自语或者小声唱歌，老师希望午睡习惯能尽快改善！");


		// Type "2" group: six phrases, key digit and setType both "2".
		LanguageBean bean_3_1=new LanguageBean();
		bean_3_1.setKey(TEACHER_ID+"2你学习态度端正，上课认真，作业也完成得不错。如果在以后的学习中能大胆发言，不懂就问，那老师就会更满意。");
		bean_3_1.setType("2");
		bean_3_1.setTeacher_id(TEACHER_ID);
		bean_3_1.setLanguage("你学习态度端正，上课认真，作业也完成得不错。如果在以后的学习中能大胆发言，不懂就问，那老师就会更满意。");

		LanguageBean bean_3_2=new LanguageBean();
		bean_3_2.setKey(TEACHER_ID+"2你是个聪明的孩子，上课认真听老师讲课，儿歌学得很快呢！老师很喜欢你哦！");
		bean_3_2.setType("2");
		bean_3_2.setTeacher_id(TEACHER_ID);
		bean_3_2.setLanguage("你是个聪明的孩子，上课认真听老师讲课，儿歌学得很快呢！老师很喜欢你哦！");

		LanguageBean bean_3_3=new LanguageBean();
		bean_3_3.setKey(TEACHER_ID+"2最近很调皮哦，上课爱动爱说话，学习不认真，作业也没做好。你要好好改进哦，老师期待看到你的进步！");
		bean_3_3.setType("2");
		bean_3_3.setTeacher_id(TEACHER_ID);
		bean_3_3.setLanguage("最近很调皮哦，上课爱动爱说话，学习不认真，作业也没做好。你要好好改进哦，老师期待看到你的进步！");

		LanguageBean bean_3_4=new LanguageBean();
		bean_3_4.setKey(TEACHER_ID+"2你是个机灵、乖巧、有个性的小女孩。你讲文明，懂礼貌，和小朋友相处得很好，人人都愿意和你做朋友。你愿意在集体面前大胆发言，求知欲旺盛，语言表达能力、动手能力都很强。你喜欢唱歌、画画，在音乐活动中就像个快乐的小精灵，大家都很喜欢你呢。");
		bean_3_4.setType("2");
		bean_3_4.setTeacher_id(TEACHER_ID);
		bean_3_4.setLanguage("你是个机灵、乖巧、有个性的小女孩。你讲文明，懂礼貌，和小朋友相处得很好，人人都愿意和你做朋友。你愿意在集体面前大胆发言，求知欲旺盛，语言表达能力、动手能力都很强。你喜欢唱歌、画画，在音乐活动中就像个快乐的小精灵，大家都很喜欢你呢。");


		LanguageBean bean_3_5=new LanguageBean();
		bean_3_5.setKey(TEACHER_ID+"2你是个比较内向的小朋友，本周画画方面进步很大，并能积极参加幼儿园的各项活动，希望你能继续努力！");
		bean_3_5.setType("2");
		bean_3_5.setTeacher_id(TEACHER_ID);
		bean_3_5.setLanguage("你是个比较内向的小朋友，本周画画方面进步很大，并能积极参加幼儿园的各项活动，希望你能继续努力！");

		LanguageBean bean_3_6=new LanguageBean();
		bean_3_6.setKey(TEACHER_ID+"2你是一个聪明、懂事的小朋友，上课能遵守纪律，认真听讲，有时还能积极举手发言，希望你能继续保持！");
		bean_3_6.setType("2");
		bean_3_6.setTeacher_id(TEACHER_ID);
		bean_3_6.setLanguage("你是一个聪明、懂事的小朋友，上课能遵守纪律，认真听讲，有时还能积极举手发言，希望你能继续保持！");

		// Type "3" group: five phrases, key digit and setType both "3".
		LanguageBean bean_4_1=new LanguageBean();
		bean_4_1.setKey(TEACHER_ID+"3今天精神有点不好哦，希望赶紧养好身体，老师还是喜欢活泼开朗的你。");
		bean_4_1.setType("3");
		bean_4_1.setTeacher_id(TEACHER_ID);
		bean_4_1.setLanguage("今天精神有点不好哦，希望赶紧养好身体，老师还是喜欢活泼开朗的你。");

		LanguageBean bean_4_2=new LanguageBean();
		bean_4_2.setKey(TEACHER_ID+"3今天很活泼，很主动，大家都非常喜欢你哦。");
		bean_4_2.setType("3");
		bean_4_2.setTeacher_id(TEACHER_ID);
		bean_4_2.setLanguage("今天很活泼，很主动，大家都非常喜欢你哦。");

		LanguageBean bean_4_3=new LanguageBean();
		bean_4_3.setKey(TEACHER_ID+"3因为前段时间生病了，所以回园后的表现没有之前自信了，在进餐方面还是表现很好，不挑食，希望下周表现会更好！");
		bean_4_3.setType("3");
		bean_4_3.setTeacher_id(TEACHER_ID);
		bean_4_3.setLanguage("因为前段时间生病了，所以回园后的表现没有之前自信了，在进餐方面还是表现很好，不挑食，希望下周表现会更好！");

		LanguageBean bean_4_4=new LanguageBean();
		bean_4_4.setKey(TEACHER_ID+"3这周回园有点情绪哦，因为生病的原因，很长时间都没来幼儿园，宝宝不太喜欢做运动，不爱表现自己，但学习方面还是不错的，希望多加努力，争取更大的进步。");
		bean_4_4.setType("3");
		bean_4_4.setTeacher_id(TEACHER_ID);
		bean_4_4.setLanguage("这周回园有点情绪哦，因为生病的原因，很长时间都没来幼儿园，宝宝不太喜欢做运动，不爱表现自己，但学习方面还是不错的，希望多加努力，争取更大的进步。");

		LanguageBean bean_4_5=new LanguageBean();
		bean_4_5.setKey(TEACHER_ID+"3你是一个聪明可爱的小女孩，你很乐意自己的事情自己做，能大胆积极的参与游戏活动，中午也能自己入睡，老师真为你高兴！");
		bean_4_5.setType("3");
		bean_4_5.setTeacher_id(TEACHER_ID);
		bean_4_5.setLanguage("你是一个聪明可爱的小女孩，你很乐意自己的事情自己做，能大胆积极的参与游戏活动，中午也能自己入睡，老师真为你高兴！");

		// Type "4" group: ten short phrases, key digit and setType both "4", the largest group in
		// the seed.
		LanguageBean bean_5_1=new LanguageBean();
		bean_5_1.setKey(TEACHER_ID+"4宝宝今天不会总是哭鼻子，进步很多了，要继续加油哦！");
		bean_5_1.setType("4");
		bean_5_1.setTeacher_id(TEACHER_ID);
		bean_5_1.setLanguage("宝宝今天不会总是哭鼻子，进步很多了，要继续加油哦！");

		LanguageBean bean_5_2=new LanguageBean();
		bean_5_2.setKey(TEACHER_ID+"4宝宝今天敢主动很其他小朋友玩了，下次要更主动哦！");
		bean_5_2.setType("4");
		bean_5_2.setTeacher_id(TEACHER_ID);
		bean_5_2.setLanguage("宝宝今天敢主动很其他小朋友玩了，下次要更主动哦！");

		LanguageBean bean_5_3=new LanguageBean();
		bean_5_3.setKey(TEACHER_ID+"4宝宝今天午饭吃很少哦，下次要吃多一点才是乖宝宝哦！");
		bean_5_3.setType("4");
		bean_5_3.setTeacher_id(TEACHER_ID);
		bean_5_3.setLanguage("宝宝今天午饭吃很少哦，下次要吃多一点才是乖宝宝哦！");

		LanguageBean bean_5_4=new LanguageBean();
		bean_5_4.setKey(TEACHER_ID+"4宝宝今天上课有进步，会主动回答问题了，要继续保持哦！");
		bean_5_4.setType("4");
		bean_5_4.setTeacher_id(TEACHER_ID);
		bean_5_4.setLanguage("宝宝今天上课有进步，会主动回答问题了，要继续保持哦！");

		LanguageBean bean_5_5=new LanguageBean();
		bean_5_5.setKey(TEACHER_ID+"4宝宝今天精神好一点了，要注意休息哦！");
		bean_5_5.setType("4");
		bean_5_5.setTeacher_id(TEACHER_ID);
		bean_5_5.setLanguage("宝宝今天精神好一点了，要注意休息哦！");

		LanguageBean bean_5_6=new LanguageBean();
		bean_5_6.setKey(TEACHER_ID+"4宝宝的表现越来越好了，老师们都很喜欢他，继续加油哦！");
		bean_5_6.setType("4");
		bean_5_6.setTeacher_id(TEACHER_ID);
		bean_5_6.setLanguage("宝宝的表现越来越好了，老师们都很喜欢他，继续加油哦！");

		LanguageBean bean_5_7=new LanguageBean();
		bean_5_7.setKey(TEACHER_ID+"4宝宝今天午睡乖了一点，没有吵闹，值得鼓励哦！");
		bean_5_7.setType("4");
		bean_5_7.setTeacher_id(TEACHER_ID);
		bean_5_7.setLanguage("宝宝今天午睡乖了一点，没有吵闹，值得鼓励哦！");

		LanguageBean bean_5_8=new LanguageBean();
		bean_5_8.setKey(TEACHER_ID+"4宝宝今天作业写得很好了，有进步哦！");
		bean_5_8.setType("4");
		bean_5_8.setTeacher_id(TEACHER_ID);
		bean_5_8.setLanguage("宝宝今天作业写得很好了，有进步哦！");

		LanguageBean bean_5_9=new LanguageBean();
		bean_5_9.setKey(TEACHER_ID+"4宝宝动手能力强了不少，已经能完成老师给的任务了，太棒了！");
		bean_5_9.setType("4");
		bean_5_9.setTeacher_id(TEACHER_ID);
		bean_5_9.setLanguage("宝宝动手能力强了不少，已经能完成老师给的任务了，太棒了！");

		LanguageBean bean_5_10=new LanguageBean();
		bean_5_10.setKey(TEACHER_ID+"4宝宝越来越活泼外向了，其他小朋友都喜欢和他玩，太棒了！");
		bean_5_10.setType("4");
		bean_5_10.setTeacher_id(TEACHER_ID);
		bean_5_10.setLanguage("宝宝越来越活泼外向了，其他小朋友都喜欢和他玩，太棒了！");



		// Beans go into the list group by group in type order, 8 + 6 + 6 + 5 + 10 = 35 in all; a
		// new phrase has to be added here as well as built above, or it is never stored.
		list.add(bean_1);
		list.add(bean_2);
		list.add(bean_3);
		list.add(bean_4);
		list.add(bean_5);
		list.add(bean_6);
		list.add(bean_7);
		list.add(bean_8);

		list.add(bean_2_1);
		list.add(bean_2_2);
		list.add(bean_2_3);
		list.add(bean_2_4);
		list.add(bean_2_5);
		list.add(bean_2_6);

		list.add(bean_3_1);
		list.add(bean_3_2);
		list.add(bean_3_3);
		list.add(bean_3_4);
		list.add(bean_3_5);
		list.add(bean_3_6);

		list.add(bean_4_1);
		list.add(bean_4_2);
		list.add(bean_4_3);
		list.add(bean_4_4);
		list.add(bean_4_5);

		list.add(bean_5_1);
		list.add(bean_5_2);
		list.add(bean_5_3);
		list.add(bean_5_4);
		list.add(bean_5_5);
		list.add(bean_5_6);
		list.add(bean_5_7);
		list.add(bean_5_8);
		list.add(bean_5_9);
		list.add(bean_5_10);

		// Calls currentTimeMillis once per bean instead of once per batch, so most beans share one
		// value but those after a millisecond boundary get a larger one; with "time desc" they
		// then sort ahead of earlier ones, so list order does not fix the read order of seeded
		// rows.
		for(LanguageBean  languagebean:list){
			languagebean.setTime(System.currentTimeMillis()+"");
		}

		// Stores all 35 beans in a single upsert call and returns its long result, the same path
		// upLanguage uses for caller-supplied beans.
		return  super.upsert(context, list);
	}
}

/*
 * Describes one main tab by position, name and a SHOWPOWER string, all marked with the project's
 * Column annotation and TABNAME also with Primarykey. It has no Jackson annotations.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

public class MainTabBean {
    public int getPOSITION() {
        return POSITION;
    }

    public void setPOSITION(int POSITION) {
        this.POSITION = POSITION;
    }

    public String getTABNAME() {
        return TABNAME;
    }

    public void setTABNAME(String TABNAME) {
        this.TABNAME = TABNAME;
    }

    public String getSHOWPOWER() {
        return SHOWPOWER;
    }

    public void setSHOWPOWER(String SHOWPOWER) {
        this.SHOWPOWER = SHOWPOWER;
    }

    /**
     * The fields are declared after the accessors. POSITION is an int, so an unset position reads
     * as 0.
     */
    @Column
    private int POSITION;
    @Column
    @Primarykey
    private String TABNAME;

    @Column
    private String SHOWPOWER;
}

/*
 * Plain holder for one family contact of a watch, with a getter and setter per field. It is
 * Serializable, so a whole Family can go into an Intent or Bundle. Nothing here checks the names
 * or numbers, so empty or null strings pass through as they are.
 */
package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** A family member of a watch: the numbers the watch may call. */
public class Family implements Serializable {
    private String family_name;
    private String family_phoneNum;
    private String family_relation;
    private String family_short_num;
    /**
     * Unset int fields stay 0, so a 0 here cannot be told apart from a value that was never given.
     */
    private int sort;
    private int userId;

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_phoneNum() {
        return family_phoneNum;
    }

    public void setFamily_phoneNum(String family_phoneNum) {
        this.family_phoneNum = family_phoneNum;
    }

    public String getFamily_relation() {
        return family_relation;
    }

    public void setFamily_relation(String family_relation) {
        this.family_relation = family_relation;
    }

    public String getFamily_short_num() {
        return family_short_num;
    }

    public void setFamily_short_num(String family_short_num) {
        this.family_short_num = family_short_num;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

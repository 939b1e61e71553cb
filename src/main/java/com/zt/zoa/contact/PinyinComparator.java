/*
 * Orders contacts by their sort letter, comparing the strings directly except that # goes after
 * every letter.
 */
package com.zt.zoa.contact;

import com.zt.zoa.bean.PersonalNumberBean;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<PersonalNumberBean> {

    @Override
    public int compare(PersonalNumberBean o1, PersonalNumberBean o2) {
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
        if (s1.equals(s2)) {
            return 0;
        } else if (s1.equals("#")) {
            return 1;
        } else if (s2.equals("#")) {
            return -1;
        } else {
            return s1.compareTo(s2);
        }
    }
}

/*
 * Static helpers for picking a coupon by its starting value and for building lists of numeric
 * strings.
 */
package com.gardevik.drawingexplorer.account.util;

import com.gardevik.drawingexplorer.account.model.Coupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ListUtils {

    // 筛选出起始值不大于给定值的元素，排序后返回第一个
    public static Coupon findMinimumAtLeast(ArrayList list, BigDecimal minValue) {
        ArrayList newList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                Coupon coupon = (Coupon)iter.next();
                String validFrom = coupon.getValidFrom();
                if (validFrom != null) {
                    BigDecimal begin = new BigDecimal(validFrom);
                    // Keeps coupons whose validFrom is at most minValue; with minValue 50, "30"
                    // and "50" are kept and "60" is not. A null validFrom is skipped, and a
                    // non-numeric one throws NumberFormatException.
                    if (minValue.compareTo(begin) == 0 || minValue.compareTo(begin) == 1) {
                        newList.add(coupon);
                    }
                }
            }
        }
        Collections.sort(newList);  // 按元素自身顺序排序
        // Result is the first coupon in Coupon's own ordering, or null when the list is null or
        // empty or nothing qualifies.
        return newList.size() > 0 ? (Coupon)newList.get(0) : null;
    }

    // 用给定的数据，产生一个数列
    public static ArrayList buildSequence(int begin, int step, int end) {
        ArrayList list = new ArrayList();
        // begin is included only when it is positive. Values are then added by step until one
        // reaches or passes end, so (10, 5, 22) gives "10", "15", "20", "25". At least one stepped
        // value is always added, and the loop needs a positive step to reach end.
        if (begin > 0) {
            list.add(String.valueOf(begin));
        }
        do {
            begin += step;
            list.add(String.valueOf(begin));
        }
        while (begin < end);
        return list;
    }
}

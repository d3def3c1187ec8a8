/*
 * Chooses an applicable coupon for a price and builds lists of numeric labels.
 */
package app.util;

import com.gardevik.drawingexplorer.account.entity.BaseCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class CouponUtil {

    /**
     * 判断优惠券是否可用
     */
    public static BaseCoupon findApplicableCoupon(ArrayList<BaseCoupon> couponList, BigDecimal price) {

        // Keeps each coupon whose threshold is at or below the price and skips null thresholds,
        // then returns the first in BaseCoupon's natural order, or null.
        ArrayList<BaseCoupon> newCouponList = new ArrayList<>();
        if (couponList != null && couponList.size() > 0) {
            for (BaseCoupon coupon : couponList) {
                String thresholdMoney = coupon.getThresholdMoney();
                if (thresholdMoney != null) {
                    BigDecimal bigDecimal = new BigDecimal(thresholdMoney);
                    // A compareTo result of 0 or 1 means price >= threshold, so a price of 30
                    // passes thresholds 30 and 20 but not 50.
                    if ((price.compareTo(bigDecimal) == 0) || (price.compareTo(bigDecimal) == 1))
                        newCouponList.add(coupon);
                }
            }
        }

        Collections.sort(newCouponList);

        if (newCouponList.size() > 0) return newCouponList.get(0);
        else return null;

    }

    public static ArrayList<String> buildSequence(int offset, int step, int count) {
        ArrayList<String> title = new ArrayList<>();
        // (0, 5, 20) gives "5", "10", "15", "20"; the do-while adds at least one value.
        if (offset > 0) title.add(String.valueOf(offset));
        do {
            title.add(String.valueOf(offset += step));
        } while (offset < count);
        return title;
    }
}

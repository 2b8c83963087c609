package com.talnora.gifts.pay.annotation;

import android.support.annotation.IntDef;

import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 储值渠道: EfunGiftsEntrence.PAYSTORE_G 或 EfunGiftsEntrence.PAYSTORE_T
 */
@IntDef({EfunGiftsEntrence.PAYSTORE_G, EfunGiftsEntrence.PAYSTORE_T})
@Retention(RetentionPolicy.SOURCE)
public @interface EfunStore {
}

package com.zaltavo.base;

/**
 * The tag every row of an ADBaseAniAdapter carries; a row that has collapsed after a delete must
 * be inflated anew.
 */
public class ADAniViewHolder {
	public boolean needReinflate;
}

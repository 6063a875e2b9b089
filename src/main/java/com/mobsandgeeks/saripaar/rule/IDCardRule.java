/*
 * Accepts a string only when, after trimming and upper-casing, it is 17 digits plus a digit or X,
 * and its last character matches the check code from the weighted digit sum.
 */
package com.mobsandgeeks.saripaar.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.IDCard;

/**
 * {@link IDCard} 的校验：18位，前17位为数字，末位为数字或X，且末位等于按 ISO 7064 MOD 11-2 算出的校验码。
 */
public class IDCardRule extends AnnotationRule<IDCard, String> {

    /* 前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /* 加权和除以11的余数对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    protected IDCardRule(IDCard idCard) {
        super(idCard);
    }

    @Override
    public boolean isValid(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK_CODES: remainder 0 expects '1', 2 expects 'X', and 10
        // expects '2'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}

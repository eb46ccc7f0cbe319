// Stand-in for the UnionPay payment SDK (com.unionpay): the wallet app is not here and nothing is ever paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }
}

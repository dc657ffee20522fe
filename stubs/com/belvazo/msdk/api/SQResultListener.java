package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * Stand-in for the outside login/billing SDK's result listener (com.belvazo.msdk is not served); the SDK spells
 * its failure callback onFailture.
 */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}

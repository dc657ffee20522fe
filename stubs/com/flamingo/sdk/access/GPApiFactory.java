// Stand-in for the platform SDK's factory (outside SDK, not served). Plain: its API answers from what it was
// given. Init succeeds when an app id and key are given (else 2, configuration error); login hands out a new
// uin; the certification query answers the age set by a run (18 unless set); a payment answers unpaid (1)
// unless a test's own call sets it paid; exit answers "dialog closed" (7) unless a test's own call chooses
// another code. It never exits the process. The static answers below are for runs and tests to steer.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

public class GPApiFactory {
    /** Answers a run may choose before or after the API is handed out; initErrCode -1 answers from the keys given. */
    public static int initErrCode = -1;
    public static int payErrCode = 1;
    public static int exitResultCode = 7;
    public static int certErrCode = 0;
    public static int certAge = 18;
    private static StandIn sLast;

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        sLast = new StandIn();
        callback.onCallBack(sLast);
    }

    /** The API handed out last, for a run to read and steer. */
    public static StandIn last() {
        return sLast;
    }

    public static class StandIn implements IGPApi {
        public GPSDKGamePayment lastPayment;
        public GPSDKPlayerInfo lastPlayerInfo;
        private IGPSDKInnerEventObserver observer;
        private boolean inited;
        private String uin;
        private int logins;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            this.observer = observer;
        }

        /** The user logs out inside the platform's own UI. */
        public void sdkLogout() {
            uin = null;
            observer.onSdkLogout();
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = initErrCode >= 0 ? initErrCode
                    : !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) ? 0 : 2;
            inited = result.mInitErrCode == 0;
            obsv.onInitFinish(result);
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            GPUserResult result = new GPUserResult();
            if (inited) {
                uin = "gp" + (++logins);
            }
            result.mErrCode = inited ? 0 : 1;
            obsv.onFinish(result);
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            GPQueryCertResult result = new GPQueryCertResult();
            result.mErrCode = certErrCode;
            GPQueryCertInfo info = new GPQueryCertInfo();
            info.mAge = certAge;
            obsv.onQueryCertInfoFinish(result, info);
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            lastPayment = payment;
            GPPayResult result = new GPPayResult();
            result.mErrCode = payErrCode;
            obsv.onPayFinish(result);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            lastPlayerInfo = info;
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = uin != null ? 0 : 1;
            obsv.onUploadFinish(result);
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = exitResultCode;
            obsv.onExitFinish(result);
        }
    }
}

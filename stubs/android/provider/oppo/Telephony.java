/*
 * Stand-in for the phone maker's android.provider.oppo.Telephony (its SIM information):
 * SIMInfo lists the inserted SIMs, handed on to Android's active subscriptions.
 */
package android.provider.oppo;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public final class Telephony {

    public static class SIMInfo {
        public long mSimId;
        public int mSlot;

        public static List<SIMInfo> getInsertedSIMList(Context context) {
            List<SIMInfo> list = new ArrayList<SIMInfo>();
            List<SubscriptionInfo> subscriptions = context.getSystemService(SubscriptionManager.class)
                    .getActiveSubscriptionInfoList();
            if (subscriptions != null) {
                for (SubscriptionInfo subscription : subscriptions) {
                    SIMInfo info = new SIMInfo();
                    info.mSimId = subscription.getSubscriptionId();
                    info.mSlot = subscription.getSimSlotIndex();
                    list.add(info);
                }
            }
            return list;
        }
    }
}

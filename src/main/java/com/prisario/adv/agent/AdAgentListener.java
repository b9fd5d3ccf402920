/*
 * Forwards AdMob ad callbacks for one agent into that agent's state methods. On a load failure it
 * either queues the agent again to try its next pending ad unit id or reports the final failure.
 */
package com.prisario.adv.agent;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.loader.AdLoadQueue;
import com.support.library.Logger;

class AdAgentListener extends AdListener {
    final BaseAdAgent agent;

    AdAgentListener(BaseAdAgent baseAdAgent) {
        this.agent = baseAdAgent;
    }

    @Override
    public void onAdClosed() {
        this.agent.notifyClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // This is debug-only logging: error codes 0 to 3 get a readable reason, and any other code
        // is logged as unknown.
        if (Logger.debugEnabled) {
            String errMsg;
            if (errorCode == 0) {
                errMsg = "内部出现问题；例如，没有打开网络，收到广告服务器的无效响应。";
            } else if (errorCode == 1) {
                errMsg = "广告请求无效；例如，广告单元 ID 不正确。";
            } else if (errorCode == 2) {
                errMsg = "由于网络连接问题，广告请求失败。";
            } else if (errorCode == 3) {
                errMsg = "广告请求成功，但由于缺少广告资源，未返回广告。";
            } else {
                errMsg = "未知错误";
            }
            Log.v("BaseAd", this.agent.toString() + "加载失败,剩余请求数：" + this.agent.pendingIds.size() + " 失败原因:" + errMsg);
        }
        // Retry only while ids remain and the agent is still idle or loading. For example, with
        // three ids the first failure leaves two and re-queues the agent, while the third failure
        // leaves none and reports failure, moving the state to 3.
        if (!this.agent.pendingIds.isEmpty() && this.agent.getState() < 2) {
            AdLoadQueue.enqueue(this.agent);
        } else {
            this.agent.notifyLoaded(false);
        }
    }

    @Override
    public void onAdLoaded() {
        this.agent.notifyLoaded(true);
    }

    @Override
    public void onAdOpened() {
        this.agent.notifyOpened();
    }
}

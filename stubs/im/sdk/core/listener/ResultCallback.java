// Stand-in for the IM client SDK (im.sdk.core): outcome of a chat call.
package im.sdk.core.listener;

import com.sina.wbim.model.WBIMSendFailInfo;

import im.sdk.core.model.ChatMessage;

public interface ResultCallback<T> {
    void onError(ChatMessage chatMessage, WBIMSendFailInfo sendFailInfo);

    void onSuccess(T t);
}

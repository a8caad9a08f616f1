package com.sina.weibo.player.live.ijk;

import com.sina.weibo.player.http.PlayerHttpClient;
import com.sina.weibo.player.http.action.CommonHttpHeaderAction;
import com.sina.weibo.player.http.action.HttpAction;
import com.sina.weibo.player.http.action.HttpDnsAction;
import com.sina.weibo.player.live.strategy.LiveDomainSwitchStrategy;

import java.util.Arrays;
import java.util.List;

/**
 * The steps of the live players' requests: the common headers, the domain switch of the live
 * strategy, HttpDNS.
 */
public class LivePlayHttpConfig implements PlayerHttpClient.Config {
    private final List<HttpAction> actions = Arrays.asList(new CommonHttpHeaderAction(),
            new LiveDomainSwitchStrategy(), new HttpDnsAction(true));

    @Override
    public boolean accept(String playerType) {
        return "live".equals(playerType);
    }

    @Override
    public List<HttpAction> actions() {
        return actions;
    }
}

package com.prisavia.channelreader;

import java.util.Map;

public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Every key of the channel block but "channel", as text, e.g. app_id and tg_platform_id.
     */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}

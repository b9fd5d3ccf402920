/*
 * Immutable value that pairs an ad id and a position with a show interval.
 * GiftFetcher.fetchVersion builds one of these for each classify tag in the gift config.
 */
package com.prisario.adv.request;

/**
 * From the gift config: how many shows pass between two interstitials for one ad id (classify)
 * at one position.
 */
public class ClassifyInterval {
    private final String classify;
    private final String position;
    private final int interval;

    public ClassifyInterval(String classify, String position, int interval) {
        this.classify = classify;
        this.position = position;
        this.interval = interval;
    }

    public String getClassify() {
        return classify;
    }

    public String getPosition() {
        return position;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Meant for logs: a classify of main, a position of home and an interval of 3 give
     * main/home=3.
     */
    @Override
    public String toString() {
        return classify + "/" + position + "=" + interval;
    }
}

/*
 * Mutable holder for version data: a version string and a language-version string, two long
 * intervals, and a list of ClassifyInterval entries filled through addClassifyInterval. toString
 * prints every field, including that list.
 */
package com.prisario.appwall.model;

import com.prisario.adv.request.ClassifyInterval;

import java.util.ArrayList;
import java.util.List;

public class GiftVersion {
    private String version;
    private String languageVersion;
    /**
     * interval and subInterval stay 0 until their setters are called.
     */
    private long interval;
    private long subInterval;

    /**
     * Created once and never replaced; addClassifyInterval appends, duplicates included, and the
     * getter returns this same list, so changes a caller makes show up here.
     */
    private final List<ClassifyInterval> classifyIntervalList = new ArrayList<>();

    public void setVersion(String mVersion) {
        this.version = mVersion;
    }

    public void setLanguageVersion(String languageVersion) {
        this.languageVersion = languageVersion;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void addClassifyInterval(ClassifyInterval classifyInterval) {
        this.classifyIntervalList.add(classifyInterval);
    }

    public List<ClassifyInterval> getClassifyIntervalList() {
        return classifyIntervalList;
    }

    public long getInterval() {
        return interval;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public String getLanguageVersion() {
        return languageVersion;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", languageVersion='" + languageVersion + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", mClassifyIntervalList=" + classifyIntervalList +
                '}';
    }
}

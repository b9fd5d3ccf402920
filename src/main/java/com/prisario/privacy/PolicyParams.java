/*
 * Serializable holder of a policy's url and asset path so it can travel as an Intent extra; both
 * fields start null.
 */
package com.prisario.privacy;

import java.io.Serializable;

/**
 * Where a policy page is read from: its address, and an asset read instead when the address
 * cannot be reached.
 */
public class PolicyParams implements Serializable {

    private String url;
    private String assetPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}

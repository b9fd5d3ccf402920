/*
 * Holds one agent per ad id in a map, and put replaces any earlier agent for that id. get hides
 * agents whose state is 3 or above and returns null for them as for a missing id, though they stay
 * stored until removed or replaced.
 */
package com.prisario.adv.loader;

import com.prisario.adv.agent.BaseAdAgent;

import java.util.HashMap;

public class AdCache {

    private HashMap ads;
    
    public AdCache() {
        ads = new HashMap();
    }
    
    public BaseAdAgent get(String adId) {
        BaseAdAgent agent = (BaseAdAgent) ads.get(adId);
        if (agent != null && agent.getState() < 3) {
            return agent;
        } else {
            return null;
        }
    }
    
    public void put(String adId, BaseAdAgent agent) {
        ads.put(adId, agent);
    }
    
    public void remove(String adId) {
        ads.remove(adId);
    }
    
}

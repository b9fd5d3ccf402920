/*
 * Hands out ad agents per ad id, preferring a preloaded agent from its AdCache. It can also start
 * the next preload so that one agent waits in the cache for the next request. In oneshot mode only
 * a cached agent in state 2 is returned and nothing is created on the spot. Otherwise any usable
 * cached agent is returned, or a new one is created and loaded.
 */
package com.prisario.adv.loader;

import android.content.Context;

import com.prisario.adv.agent.BaseAdAgent;
import com.prisario.adv.request.RequestBuilder;

public class AdLoader2
{

	private Context context;
	private AdCache cache;

	public AdLoader2(Context context)
	{
		this.context = context;
		this.cache = new AdCache();
	}

	public BaseAdAgent load(String adId, boolean oneshot, boolean preloadNext)
	{

		if (!RequestBuilder.isValid(adId))
		{
			return null;
		}

		BaseAdAgent result = null;

		boolean needLoad = false;
		// 在cache中寻找
		BaseAdAgent cachedAgent = cache.get(adId);
		if (cachedAgent != null)
		{
			// A oneshot request that finds a cached agent in another state returns null, leaves
			// that agent cached and starts no new preload.
			if (oneshot && cachedAgent.getState() == 2 || !oneshot)
			{
				// 找到需要的广告
				result = cachedAgent;
				needLoad = true;
				cache.remove(adId);
			}
		}
		else
		{
			// cache中没有找到广告
			if (!oneshot)
			{
				result = BaseAdAgent.createAgent(context, adId);
				if (result != null)
				{
					result.load();
				}
			}
			needLoad = true;
		}

		if (needLoad && preloadNext)
		{
			BaseAdAgent preloadAgent = BaseAdAgent.createAgent(context, adId);
			if (preloadAgent != null)
			{
				preloadAgent.load();
			}
			if (preloadAgent != null)
			{
				cache.put(adId, preloadAgent);
			}
		}

		return result;
	}

	public void preload(String adId)
	{
		if (!RequestBuilder.isValid(adId))
		{
			return;
		}

		// A usable cached agent is kept as is. A null from createAgent is stored as well and reads
		// back as a miss.
		BaseAdAgent cachedAgent = cache.get(adId);
		if (cachedAgent == null)
		{
			// 预加载下个广告
			BaseAdAgent preloaded = BaseAdAgent.createAgent(context, adId);
			if (preloaded != null)
			{
				preloaded.load();
			}
			cache.put(adId, preloaded);
		}
	}
}

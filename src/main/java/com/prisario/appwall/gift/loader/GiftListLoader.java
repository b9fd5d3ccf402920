/*
 * Downloads one gift list from a URL and appends the parsed entries to the caller's list. It
 * returns false when the fetch fails or parses to nothing, so the caller can retry with a backup
 * URL. On success it also refreshes localized strings when the server's language version differs
 * from the stored one, parsing an XML file of string entries into WallCategory items saved through
 * GiftDBManager. Finally it records the URL under lastUrl or lastUrl2, depending on isGame.
 */
package com.prisario.appwall.gift.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.gift.GiftDBManager;
import com.prisario.appwall.model.GiftVersion;
import com.prisario.appwall.model.WallCategory;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.Logger;
import lib.common.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class GiftListLoader {

    public boolean loadGiftList(Context context, List gifts, String url, String baseUrl, String category, GiftVersion version, boolean isGame)
    {
        if (Logger.debugEnabled) {
            Log.e("GiftNetLoader", "loadGiftListFromNet:" + Locale.getDefault().getLanguage());
        }
        String content = GiftFetcher.fetchContent(url);
        if (content == null) {
            return false;
        }
        // An empty parse counts as failure just like a failed fetch, so gifts is left untouched in
        // both cases.
        List netGifts = AdImageLoader.parseGifts(content, baseUrl, category, version.getVersion());
        if (netGifts.isEmpty()) {
            return false;
        }
        gifts.addAll(netGifts);
        boolean languageChanged = false;
        // A null language version skips the strings refresh; a missing stored value compares as an
        // empty string, so any non-empty server value triggers a refresh on first run.
        if (version.getLanguageVersion() != null)
        {
            String languageVersion = version.getLanguageVersion();
            SharedPreferences prefs = AppWallPrefs.getPreferences();
            if (!languageVersion.equals(prefs != null ? prefs.getString("language_version", "") : "")) {
                languageChanged = true;
            }
        }
        if (languageChanged)
        {
            String language = GiftFetcher.getLanguage(context);
            if (language != null)
            {
                // For language "en", the file is fetched from baseUrl + "strings/strings-en.xml",
                // so the base URL must end with a slash.
                String stringsContent = GiftFetcher.fetchContent(baseUrl + "strings/strings-" + language + ".xml");
                if (stringsContent != null)
                {
                    List strings = new ArrayList();
                    XmlPullParser parser = Xml.newPullParser();
                    ByteArrayInputStream stream = null;
                    try
                    {
                        stream = new ByteArrayInputStream(stringsContent.getBytes());
                        parser.setInput(stream, "UTF-8");
                        int eventType = parser.getEventType();
                        // placeholder item, only replaced once a "string" tag starts
                        WallCategory item = new WallCategory();
                        // 1 and 2 are XmlPullParser END_DOCUMENT and START_TAG; only start tags
                        // are examined, and next() steps over text and end tags.
                        while (eventType != 1)
                        {
                            if (eventType == 2)
                            {
                                String tagName = parser.getName();
                                if ("string".equals(tagName))
                                {
                                    item = new WallCategory();
                                    // The language code is stored in the icon URL field. The child
                                    // tags then fill packageName as the key, title as the cover
                                    // URL and detailed as the name.
                                    item.setIconUrl(language);
                                    strings.add(item);
                                }
                                else if ("packageName".equals(tagName))
                                {
                                    // nextText() reads the element's text and leaves the parser on
                                    // its end tag, which the following next() steps past.
                                    item.setKey(parser.nextText());
                                }
                                else if ("title".equals(tagName))
                                {
                                    item.setCoverUrl(parser.nextText());
                                }
                                else if ("detailed".equals(tagName))
                                {
                                    item.setName(parser.nextText());
                                }
                            }
                            eventType = parser.next();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        CommonUtil.closeQuietly(stream);
                    }
                    if (Logger.debugEnabled) {
                        Log.e("XmlParser", "loadLanguageStrings:" + strings.toString());
                    }
                    // After a parse error the items already collected are still saved and the
                    // language version is still recorded, so the same strings file is not fetched
                    // again until the server's language version changes.
                    GiftDBManager.getInstance().saveStrings(strings);
                    String languageVersion = version.getLanguageVersion();
                    SharedPreferences prefs = AppWallPrefs.getPreferences();
                    if (prefs != null) {
                        prefs.edit().putString("language_version", languageVersion).apply();
                    }
                }
            }
        }
        // NetLoadThread compares the URL recorded here with a source's secondary URL to decide
        // whether to clear that source's cache; game and regular lists use separate keys.
        if (isGame)
        {
            SharedPreferences prefs = AppWallPrefs.getPreferences();
            if (prefs != null) {
                prefs.edit().putString("lastUrl2", url).apply();
            }
        }
        else
        {
            SharedPreferences prefs = AppWallPrefs.getPreferences();
            if (prefs != null) {
                prefs.edit().putString("lastUrl", url).apply();
            }
        }
        return true;
    }

}

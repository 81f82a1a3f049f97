/*
 * Runs the injected video script in the Nashorn engine against a small fake page and checks what
 * it reports to the set bridge when media starts playing. The fake document stores one listener
 * per event type, so each eval fires the play handler with a fake element.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import app.media.MediaScripts;

public class MediaScriptsTest {

    /** Stands for the app's "set" interface; records each call. */
    public static class Recorder {
        /**
         * Each call is stored as one line holding the method name and its three arguments.
         */
        public final List<String> calls = new ArrayList<>();

        public void onVSI(String url, String title, String pageUrl) {
            calls.add("onVSI " + url + " | " + title + " | " + pageUrl);
        }

        public void onVSSI(String urls, String title, String pageUrl) {
            calls.add("onVSSI " + urls + " | " + title + " | " + pageUrl);
        }
    }

    /**
     * In this fake DOM, el builds an element with a node name, attributes and children, filtered
     * by tag name without regard to case. window and document supply the protocol, origin, page
     * URL and title that links are resolved against and reported with.
     */
    private static final String PAGE = ""
            + "function el(tag, attrs, children) { return { nodeName: tag, paused: false, ended: false,"
            + "  hasAttribute: function (n) { return attrs.hasOwnProperty(n); },"
            + "  getAttribute: function (n) { return attrs[n]; },"
            + "  getElementsByTagName: function (t) { return children.filter(function (c) {"
            + "    return c.nodeName.toLowerCase() == t.toLowerCase(); }); } }; }"
            + "var listeners = {};"
            + "var window = { set: set, location: { protocol: 'https:', origin: 'https://page.example',"
            + "  href: 'https://page.example/videos/watch' } };"
            + "var document = { title: 'My video', location: window.location,"
            + "  addEventListener: function (type, fn, capture) { listeners[type] = fn; } };";

    @Test
    public void playingVideosAreReportedAsAbsoluteLinks() throws Exception {
        // getEngineByName returns null when no engine of that name is present, so this needs a JDK
        // that still ships Nashorn.
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
        Recorder set = new Recorder();
        // It is bound before PAGE runs because PAGE stores set in window.
        engine.put("set", set);
        engine.eval(PAGE);
        // a WebView runs a "javascript:" link's text as a script
        engine.eval(MediaScripts.getVideoScript().substring("javascript:".length()));

        engine.eval("listeners.play({ target: el('video', { src: '/v.mp4' }, []) });");
        engine.eval("listeners.play({ target: el('VIDEO', {}, [el('source', { src: '//cdn.example/a.mp4' }, []),"
                + " el('source', { src: 'b.mp4' }, []), el('track', { src: 'c.vtt' }, [])]) });");
        // Audio elements are not reported.
        engine.eval("listeners.play({ target: el('AUDIO', { src: '/a.mp3' }, []) });");

        // There is one call per video: a single link uses onVSI, and several links use onVSSI with
        // a JSON array.
        assertEquals(2, set.calls.size());
        assertEquals("onVSI https://page.example/v.mp4 | My video | https://page.example/videos/watch", set.calls.get(0));
        assertEquals("onVSSI [\"https://cdn.example/a.mp4\",\"https://page.example/videos/b.mp4\"]"
                + " | My video | https://page.example/videos/watch", set.calls.get(1));
    }
}

/*
 * Produces a JavaScript URL that, once loaded into a page, registers a listener for media play
 * events and reports the video being played. The listener turns the video's address into an
 * absolute URL and hands it, with the page title and location, to onVSI on the page's set object.
 * When the tag has no src but has source children, their URLs go as a JSON array to onVSSI
 * instead.
 */
package app.media;

/**
 * Holds no state; the script is rebuilt as a fresh string on each call.
 */
public class MediaScripts {
    // Script injected into a page: reports the URL(s) of a video that starts playing to the "set" JavaScript interface
    public static String getVideoScript(){
        // The listener is added with capture set to true because play events do not bubble, so a
        // document-level listener only sees them during capture. toAbsoluteUrl checks for a
        // protocol-relative address first, then a full URL, then a root path, and otherwise
        // appends to the current page's directory: on a page at /a/b.html, v.mp4 becomes /a/v.mp4
        // under the same origin. A src attribute on the video wins over its source children. With
        // no source children nothing is reported, but children lacking src still send an empty
        // array. For other targets with a contentDocument, the first video that is neither paused
        // nor ended is used.
        return "javascript:" +
                "function toAbsoluteUrl(url)" +
                "{" +
                "    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;"+
                "    if(url.search(/:\\/\\//) != -1) return url;"+
                "    if(url.search(/^\\//)   != -1) return window.location.origin + url;"+
                "    return window.location.href.match(/(.*\\/)/)[0] + url;" +
                "}" +

                "function getSources(mediaTag)" +
                "{" +
                    "    var sources = mediaTag.getElementsByTagName(\"source\");" +
                    "    var sourceUrls = [];" +

                    "    if(sources.length == 0)" +
                    "    {" +
                        "        return null;" +
                    "    }" +

                    "    for(var i = 0; i < sources.length; ++i)" +
                    "    {" +
                        "        if(sources[i].hasAttribute(\"src\"))" +
                        "        {" +
                            "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));" +
                        "        }" +
                    "    }" +

                    "    return sourceUrls;" +
                "}" +

                "function processMediaTag(mediaTag, srcCallBack, sourcesCallBack)" +
                "{" +
                    "    if(!mediaTag)" +
                    "    {" +
                        "        return;" +
                    "    }" +
                    "    " +
                    "    if(mediaTag.hasAttribute(\"src\"))" +
                    "    {" +
                        "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));" +
                        "        return;" +
                    "    }" +

                    "    var sourceUrls = getSources(mediaTag);" +
                    "    if(sourceUrls)" +
                    "    {" +
                        "        sourcesCallBack(JSON.stringify(sourceUrls));" +
                        "        return;" +
                    "    }" +
                "}" +

                "function getFirstPlayingMediaTag(mediaTags)" +
                "{" +
                    "    for(var i = 0; i < mediaTags.length; ++i)" +
                    "    {" +
                        "        if(!mediaTags[i].paused && !mediaTags[i].ended)" +
                        "        {" +
                            "            return mediaTags[i];" +
                        "        }" +
                    "    }" +
                    "    " +
                    "    return null;" +
                "}" +

                //Callback functions
                "function onVSI(url)" +
                    "     { window.set.onVSI(url,document.title , document.location.href); " +
                    "    }" +

                "function onVSSI(url) { window.set.onVSSI(url,document.title , document.location.href); }" +

                "function processVideoEvent(event)" +
                "{" +
                    "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")" +
                    "    {" +
                        "        processMediaTag(event.target, onVSI, onVSSI);" +
                    "    }" +
                    "    else if(event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)" +
                    "    {" +
                        "        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');" +
                        "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVSI, onVSSI);" +
                    "    }" +
                "}" +

            "document.addEventListener(\"play\", processVideoEvent, true);";
    }

}

/*
 * Sends a request through Volley and turns the raw answer body into an XmlPullParser for the
 * listener. The constructor points the url at the configured server and turns caching off.
 * parseNetworkResponse only decodes the text and sets up the parser, and walking the elements (for
 * example with XmlPullParserUtils) is left to the listener.
 */
package pelmelin.core.volley;

import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pelmelin.core.app.VLCoreApplication;

/**
 * Request whose answer is an XML document, handed to the listener as a pull parser positioned at
 * the start of the document. XML answers are never cached.
 */
public class XMLRequest extends Request<XmlPullParser> {

    private static final String TAG = "XMLRequest";

    public interface XMLRequestListener {
        void onResponse(XmlPullParser parser);
    }

    private final XMLRequestListener mListener;
    /**
     * Sent as the form body by getParams; unlike CustomJsonRequest, entries are passed on
     * unchanged.
     */
    private final Map<String, String> mParams;

    public XMLRequest(int method, String url, Map<String, String> params,
            XMLRequestListener listener, Response.ErrorListener errorListener) {
        super(method, VolleyWrapper.resolveServerUrl(url), errorListener);
        mListener = listener;
        mParams = params;
        setShouldCache(false);
    }

    /**
     * Queues a new request under the given tag, so it can be cancelled with the tag's other
     * requests.
     */
    public static void sendRequest(int method, String url, Map<String, String> params,
            XMLRequestListener listener, Response.ErrorListener errorListener, String tag) {
        XMLRequest request = new XMLRequest(method, url, params, listener, errorListener);
        VLCoreApplication.getInstance().addToRequestQueue(request, tag);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and HttpHeaderParser falls back to
            // ISO-8859-1 when none is named; an unknown charset name throws
            // UnsupportedEncodingException, which becomes a ParseError.
            String xmlString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are reported with any prefix as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xmlString));
            // Only setting up the parser can fail here, so XML errors deeper in the document
            // surface in the listener's own parser calls, not as a ParseError.
            return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (XmlPullParserException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(XmlPullParser response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}

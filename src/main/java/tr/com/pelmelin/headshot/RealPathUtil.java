/*
 * Turns a content Uri for an image into a file system path by asking a content provider for the
 * "_data" column of the matching row, with one method per Android API range. The API 19 variant
 * takes the document id from a DocumentsContract Uri, keeps the part after the colon and looks
 * that id up in the external MediaStore images table. The other two query the given Uri directly,
 * one through a CursorLoader and one through the ContentResolver.
 */
package tr.com.pelmelin.headshot;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class RealPathUtil {
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // Stays empty when no row matches, so this method returns "" rather than null in that
        // case.
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = {"_data"};

        // where id is equal to
        String sel = "_id=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Returns null when the loader yields no cursor or the cursor has no rows.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] projection = {"_data"};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, contentUri, projection, null, null,
                null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] projection = {"_data"};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        int column_index
                = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}

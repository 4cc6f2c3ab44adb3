package ethos.questandroidv2.about.models;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class License implements Serializable {

    /**
     * Platform line separator appended after every line read, so the body always ends with one;
     * for example, lines "A" and "B" on Linux give "A\nB\n".
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final String mName;
    private final String mCopyRight;
    private final int mLicenseRes;

    public License(String name, String copyRight, int licenseRes) {
        mName = name;
        mCopyRight = copyRight;
        mLicenseRes = licenseRes;
    }

    public String getName() {
        return mName;
    }

    public String getText(Context context) {
        BufferedReader reader = null;
        try {
            try {
                InputStream is = context.getResources().openRawResource(mLicenseRes);
                if (is != null) {
                    reader = new BufferedReader(new InputStreamReader(is));
                    return mCopyRight + "\n\n" + toString(reader);
                } else {
                    throw new IOException("Error opening license file.");
                }
            } catch (IOException e) {
                // Open or read failures surface as IllegalStateException, so callers need no
                // checked-exception handling.
                throw new IllegalStateException(e);
            }
        } finally {
            // reader stays null when the stream was never wrapped, and close errors are swallowed
            // so they cannot replace the returned text or the original exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String toString(final BufferedReader reader) throws IOException {
        final StringBuilder sb = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            sb.append(line).append(LINE_SEPARATOR);
        }
        return sb.toString();
    }

}

// Stand-in for the image loading library (shortened name b.b.a.c_2): loads a picture into a view off the main thread.
package b.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class c_2 {

    private Activity activity;
    private String address;

    public static c_2 c(Context context) {
        return new c_2();
    }

    public c_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public c_2 a(String address) {
        this.address = address;
        return this;
    }

    public void a(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(address).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

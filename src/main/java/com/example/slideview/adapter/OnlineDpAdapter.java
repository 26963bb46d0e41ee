/*
 * Shows a list of images as square thumbnails and, when one is tapped, opens a full-screen dialog
 * from which that image can be saved, attached or shared to other apps. Binding records the tapped
 * URL in selectedImageUrl before showDownloadPopup runs. Each dialog button then points imageFile
 * at a new timestamped path and calls downloadTask.doInBackground directly, on the calling thread,
 * to fetch selectedImageUrl into that file. shareImageToApp and attachImageToApp look up installed
 * activities by package-name prefix and pass the downloaded file on through a FileProvider or
 * MediaStore URI. The button fields and zoomInAnimation are shared between the popup, its click
 * handlers and clearButtonAnimations.
 */
package com.example.slideview.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.slideview.R;
import com.example.slideview.model.Image;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class OnlineDpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, dialogs, toasts and package queries; attachImageToApp casts it to Activity,
     * so that path needs an Activity context.
     */
    public Context context;
    private List<Image> images;
    /**
     * Refer to the views of the most recently shown dialog; they stay null until showDownloadPopup
     * first runs.
     */
    Button closeButton, whatsappButton, facebookButton, instagramButton, messengerButton, moreButton, whatsappMainButton, saveMainButton;
    ImageView thumbnail;
    Dialog dialog;
    /**
     * Pixel length applied to both width and height of every thumbnail.
     */
    int imageSize;

    /**
     * Reloaded on every bind, replacing the previous instance; the dialog buttons play whichever
     * instance was loaded last.
     */
    Animation zoomInAnimation;
    /**
     * URL of the last tapped item; the download and every extension check read this field rather
     * than a parameter.
     */
    private String selectedImageUrl = "";
    /**
     * Reset at the start of each share or attach call and set once a matching activity is found.
     */
    boolean appFound = false;
    /**
     * Initial path is in the public Downloads folder with a timestamp taken at construction; each
     * downloading handler replaces it first, so doInBackground writes to whichever path was
     * assigned last.
     */
    File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "img" + System.currentTimeMillis() + ".jpg");
    /**
     * One instance serves every download; the adapter calls only its doInBackground,
     * synchronously, so the same task object can be reused.
     */
    DownloadSelectedImage downloadTask = new DownloadSelectedImage();

    public OnlineDpAdapter(Context context, List<Image> images, int size) {
        this.context = context;
        this.images = images;
        this.imageSize = size;
    }

    @Override
    public int getItemCount() {
        // The list is stored as passed, not copied, so the count follows the caller's list.
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 1, which onBindViewHolder checks before casting to ContentViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {

            zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);

            if (getItemViewType(position) == 1) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // The progress bar is hidden at once; the Glide load does not drive it.
                contentViewHolder.progressBar.setVisibility(View.GONE);
                final Image image = images.get(position);

                // thumbnail(0.8f) shows a preview at 80% of full size while the full image loads;
                // both callbacks return false, so Glide still places the result or error into the
                // view itself.
                Glide.with(context).load(image.getUrl()).thumbnail(0.8f).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(contentViewHolder.thumbnail);

                // Width and height are both set to imageSize for a square cell; requestLayout
                // makes the changed params take effect, and FIT_XY stretches the image to fill the
                // square whatever its aspect ratio.
                contentViewHolder.thumbnail.getLayoutParams().height = imageSize;
                contentViewHolder.thumbnail.getLayoutParams().width = imageSize;
                contentViewHolder.thumbnail.requestLayout();
                contentViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

                // The listener captures this position's Image; rebinding a recycled holder
                // replaces the listener, so a click uses the item currently bound.
                contentViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before the popup opens because showDownloadPopup and the
                        // downloads read the field.
                        selectedImageUrl = image.getUrl();
                        showDownloadPopup(v);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding is logged with this fixed label, and the row stays as
            // far as it got.
            Log.e("tag", "Json parsing error: " + e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_onlinegif, parent, false);
        return new ContentViewHolder(itemView);
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progressBar;

        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            progressBar = itemView.findViewById(R.id.progress);

        }

    }

    /**
     * Downloads the selected image and sends it with ACTION_SEND to the first activity whose
     * package name starts with packageName, or toasts that appName is not installed. The lookup
     * matches only activities accepting an image/jpeg ACTION_SEND with MATCH_DEFAULT_ONLY.
     */
    private void shareImageToApp(String packageName, String appName) {

        appFound = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Intent.createChooser(shareIntent, "send image");

        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfo.size(); i++) {
            // Prefix match; the first matching activity wins and the loop breaks after handling
            // it.
            if (resInfo.get(i).activityInfo.packageName.startsWith(packageName)) {
                appFound = true;
                File rootOfExternalStorage = Environment.getExternalStorageDirectory();
                File dir = new File(rootOfExternalStorage.getAbsolutePath() + "/Download");
                // mkdir creates only the last path level.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Extension comes from the URL's last three characters: ".../a.gif" gives ".gif",
                // ".../a.png" gives ".jpg". A URL shorter than three characters makes substring
                // throw StringIndexOutOfBoundsException.
                if ((selectedImageUrl.substring(selectedImageUrl.length() - 3)).equals("gif")) {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                } else {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                }
                // The download runs synchronously on this thread and writes to the imageFile just
                // assigned; on failure no activity is started.
                if (!downloadTask.doInBackground()) {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                imageIntent.setType("image/*");
                // getUriForFile throws IllegalArgumentException unless the provider's configured
                // paths cover this file's folder.
                imageIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.example.slideview.provider", imageFile));
                // setPackage restricts delivery to that package.
                imageIntent.setPackage(packageName);
                break;
            }
        }
        if (appFound) {

            context.startActivity(imageIntent);
        } else {
            // No separator is added, so callers pass appName with a trailing space: "App " gives
            // "App is not Installed".
            Toast.makeText(context, appName + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same lookup as shareImageToApp but sends ACTION_ATTACH_DATA with a MediaStore URI; it does
     * not assign imageFile, so the caller must set the target path before calling.
     */
    private void attachImageToApp(String packageName, String appName) {

        appFound = false;
        // Throws ClassCastException when the adapter was built with a non-Activity context.
        final Activity activity = (Activity) this.context;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Intent.createChooser(shareIntent, "send image");

        Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        List<ResolveInfo> resInfo = this.context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfo.size(); i++) {
            if (resInfo.get(i).activityInfo.packageName.startsWith(packageName)) {
                appFound = true;
                if (!downloadTask.doInBackground()) {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The downloaded file is decoded into a Bitmap and re-encoded in memory as JPEG at
                // quality 100.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                // insertImage stores the bitmap in the shared image collection under the title
                // "Title" and returns a content URI string, used here as the intent data.
                imageIntent.setDataAndType(Uri.parse(MediaStore.Images.Media.insertImage(this.context.getContentResolver(), bitmap, "Title", null)), "image/jpg");
                imageIntent.putExtra("mimeType", "image/jpg");
                // Restricted to the package and started with request code 200, so the result
                // reaches the activity's onActivityResult.
                activity.startActivityForResult(imageIntent.setPackage(packageName), 200);
                break;
            }
        }
        if (appFound) {
            this.context.startActivity(imageIntent);
        } else {
            Toast.makeText(this.context, appName + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh dialog on each call and rebinds every button field to its views;
     * selectedImageUrl must already hold the tapped URL.
     */
    public void showDownloadPopup(View view) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.customdppopup);

        closeButton = dialog.findViewById(R.id.btnclose);
        whatsappButton = dialog.findViewById(R.id.btnwhatsapp);
        facebookButton = dialog.findViewById(R.id.btnfacebook);
        instagramButton = dialog.findViewById(R.id.btninstagram);
        messengerButton = dialog.findViewById(R.id.btnmessenger);
        moreButton = dialog.findViewById(R.id.btnmore);
        thumbnail = dialog.findViewById(R.id.thumbnail);
        whatsappMainButton = dialog.findViewById(R.id.btnwhatsappmain);
        saveMainButton = dialog.findViewById(R.id.btnsavemain);


        // The attach path always writes a .jpg name and re-encodes through a Bitmap, so its button
        // is hidden for URLs ending in gif.
        if ((selectedImageUrl.substring(selectedImageUrl.length() - 3)).equals("gif")) {
            whatsappMainButton.setVisibility(View.GONE);
        }

        // Loads the full image into the dialog preview; returning false lets Glide set it.
        Glide.with(context).load(Uri.parse(this.selectedImageUrl)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(thumbnail);


        whatsappMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler clears every button's animation before starting its own, so only
                // the tapped button zooms.
                clearButtonAnimations();
                whatsappMainButton.startAnimation(zoomInAnimation);
                File rootOfExternalStorage = Environment.getExternalStorageDirectory();
                // Folder under the external storage root, named after the app_name string
                // resource.
                File dir = new File(rootOfExternalStorage.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // Always .jpg here, since this button is hidden for gif URLs.
                imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                attachImageToApp("com.whatsapp", "Whatsapp ");
            }
        });

        saveMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                saveMainButton.startAnimation(zoomInAnimation);
                File rootOfExternalStorage = Environment.getExternalStorageDirectory();
                File dir = new File(rootOfExternalStorage.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Same app-named folder; the extension follows the URL as in shareImageToApp.
                if ((selectedImageUrl.substring(selectedImageUrl.length() - 3)).equals("gif")) {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                } else {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                }
                if (!downloadTask.doInBackground()) {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The toast names only the folder, not the file.
                Toast.makeText(context, "Downloaded to Folder :-" + context.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                closeButton.startAnimation(zoomInAnimation);
                // After dismissal the button fields still refer to this dialog's views until the
                // next popup.
                dialog.dismiss();
            }
        });

        // The four share buttons differ only in the package prefix and display name passed to
        // shareImageToApp.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                whatsappButton.startAnimation(zoomInAnimation);
                shareImageToApp("com.whatsapp", "Whatsapp ");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                facebookButton.startAnimation(zoomInAnimation);
                shareImageToApp("com.facebook.katana", "Facebook ");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                instagramButton.startAnimation(zoomInAnimation);
                shareImageToApp("com.instagram.android", "Instagram ");
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                messengerButton.startAnimation(zoomInAnimation);
                shareImageToApp("com.facebook.orca", "Messenger ");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonAnimations();
                moreButton.startAnimation(zoomInAnimation);
                File rootOfExternalStorage = Environment.getExternalStorageDirectory();
                // Uses the Download folder like shareImageToApp, but the send is not limited to
                // one package.
                File dir = new File(rootOfExternalStorage.getAbsolutePath() + "/Download");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                if ((selectedImageUrl.substring(selectedImageUrl.length() - 3)).equals("gif")) {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                } else {
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                }
                if (!downloadTask.doInBackground()) {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.example.slideview.provider", imageFile));
                // createChooser shows the app picker every time instead of reusing a default.
                context.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
        // Transparent window background lets the layout's own background show; setLayout after
        // show stretches the dialog to the full screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Touches all eight button fields, so it works only after showDownloadPopup has assigned them.
     */
    public void clearButtonAnimations() {
        closeButton.clearAnimation();
        whatsappButton.clearAnimation();
        facebookButton.clearAnimation();
        instagramButton.clearAnimation();
        messengerButton.clearAnimation();
        moreButton.clearAnimation();
        whatsappMainButton.clearAnimation();
        saveMainButton.clearAnimation();
    }

    /**
     * Adds item click and long-click reporting to any RecyclerView through a GestureDetector
     * driven by TapGestureListener; the same ClickListener receives both kinds of event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            TapGestureListener tapGestureListener = new TapGestureListener();
            tapGestureListener.recyclerView = recyclerView;
            tapGestureListener.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, tapGestureListener);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Short-circuit order matters: the detector is fed only while a child is under the
            // touch and a listener exists. It reports true when a tap completes, because
            // onSingleTapUp returns true.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                // Position comes from the child's place in the adapter.
                clickListener.onItemClick(child, rv.getChildPosition(child));
            }
            // Returning false keeps scrolling and the children's own touch handling working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

    /**
     * onItemClick fires from RecyclerTouchListener on a completed tap; onItemLongClick fires from
     * TapGestureListener on a long press.
     */
    public interface ClickListener {
        void onItemClick(View child, int position);

        void onItemLongClick(View child, int position);
    }

    /**
     * Downloads selectedImageUrl into imageFile, reading both adapter fields at call time.
     */
    public class DownloadSelectedImage extends AsyncTask<String, String, Boolean> {

        // Invoked directly on the calling thread, so network access there is permitted. Tells
        // whether imageFile was written.
        @Override
        protected Boolean doInBackground(String... strings) {
            // permitAll replaces the policy of the calling thread and stays in force for later
            // work on that thread, not just this call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL url = new URL(selectedImageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream())) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    while (true) {
                        // Reads one byte per call through the buffer, holding the whole file in
                        // memory before anything is written.
                        int b = input.read();
                        if (b == -1) break;
                        buf.write(b);
                    }

                    // Creates or truncates imageFile; a missing parent folder raises
                    // FileNotFoundException, caught below as an IOException.
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        fos.write(buf.toByteArray());
                    }
                    buf.flush();
                    buf.close();
                }
                // True only after the bytes were fully written.
                return true;
            } catch (MalformedURLException e) {
                // A bad URL or any I/O error is printed and reported as false; other runtime
                // exceptions propagate to the caller.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
        }
    }

}

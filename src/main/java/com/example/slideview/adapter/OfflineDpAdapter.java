/*
 * Shows bundled drawable images as a grid of square RecyclerView cells, and opens a full-screen
 * dialog to share or save the tapped image. Tapping a cell copies that image's drawable name,
 * resource URI and type into adapter fields, and showShareDialog and its button handlers read
 * those fields later. Each share or save action first points imageFile at a new timestamped file,
 * then fills it from the drawable with copyResourceToFile. Send actions pass a FileProvider URI,
 * and the attach action passes a MediaStore URI, to another app. The dialog buttons share one zoom
 * animation, and clearAnimations stops it on all eight buttons before the tapped one starts it.
 */
package com.example.slideview.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.io.InputStream;
import java.util.List;

public class OfflineDpAdapter extends RecyclerView.Adapter<OfflineDpAdapter.MyViewHolder> {
    public Context context;
    private List<Image> images;
    /**
     * Reloaded in onCreateViewHolder and in each onBindViewHolder, so the dialog buttons use
     * whichever instance was loaded last.
     */
    Animation zoomInAnimation;
    Dialog dialog;
    /**
     * Holds the tapped cell's android.resource URI, which the dialog loads into its thumbnail.
     */
    private String imageUrl = "";
    /**
     * Reset at the start of each send or attach call and set once a package matching the prefix is
     * found.
     */
    boolean targetAppFound = false;
    /**
     * Destination of copyResourceToFile; each handler replaces it with a fresh timestamped name in
     * the chosen folder before copying.
     */
    File imageFile;
    /**
     * Drawable resource name of the tapped image: its name plus its list position, e.g. name "dp"
     * at position 3 gives "dp3".
     */
    String drawableName = "";
    /**
     * "gif" selects a .gif extension and hides the main attach button; any other value gives .jpg.
     */
    String imageType = "";
    /**
     * Bound anew by each showShareDialog call; clearAnimations dereferences all of them, so it may
     * run only after the dialog has bound them.
     */
    Button closeButton, whatsappButton, facebookButton, instagramButton, messengerButton, moreButton,whatsappMainButton, saveMainButton;
    ImageView thumbnail;
    /**
     * Edge in pixels of each square cell, one third of the display width by integer division, e.g.
     * 1080 gives 360.
     */
    int thumbSize;

    WindowManager windowManager;
    Display display;

    public OfflineDpAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
        // Default target until a handler picks a new file; the name is the current time in
        // milliseconds.
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "img" + System.currentTimeMillis() + ".jpg");

        // The cast requires the adapter to be built with an Activity; any other Context throws
        // ClassCastException here.
        windowManager = ((Activity) this.context).getWindowManager();
        display = windowManager.getDefaultDisplay();
        thumbSize = display.getWidth() / 3;

    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count follows whatever the caller's list holds.
        return images.size();
    }


    // Copies the selected drawable resource into imageFile, and tells whether it did
    private boolean copyResourceToFile() {
        // If no drawable has this name, the lookup yields 0 and openRawResource throws. The
        // catch below then leaves imageFile unwritten and tells of the failure.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        try (InputStream is = context.getResources().openRawResource(resId)) {
            // Reads the resource byte by byte into memory, then writes it in one call, so the
            // whole image is held in memory at once.
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int result = bis.read();
            while (result != -1) {
                buf.write(result);
                result = bis.read();
            }
            // Creates or truncates imageFile; its parent directory must exist, which each caller
            // ensures with mkdir first.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                fos.write(buf.toByteArray());
                fos.flush();
            }
            // Reached only when reading, writing and closing both streams raised no exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onlinegif, parent, false);
        zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        final Image image = images.get(position);
        // Drawables are looked up by name plus position, e.g. name "dp" at position 0 gives "dp0".
        final String name = image.getName() + position;
        final String type = image.getType();
        final String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getPackageName() + "/drawable/" + image.getName() + position;
        // Both listener methods return false, so Glide still sets the drawable on the target
        // itself.
        Glide.with(context)
                .load(Uri.parse(uri)).thumbnail(0.8f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.imageView);
        // The size is set on every bind because a recycled holder keeps its earlier layout params;
        // requestLayout applies the change.
        holder.imageView.getLayoutParams().height = thumbSize;
        holder.imageView.getLayoutParams().width = thumbSize;
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.imageView.requestLayout();
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields are written only here, so the dialog and every handler act on the
                // most recently tapped cell.
                drawableName = name;
                imageUrl = uri;
                imageType = type;
                showShareDialog(view);
            }
        });
    }

    /**
     * The progress bar is hidden as soon as the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ProgressBar progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.thumbnail);
            progressBar = itemView.findViewById(R.id.progress);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first ACTION_SEND image/jpeg handler whose package name starts with app, copies
     * the drawable into the Download folder and sends it straight to that package. Otherwise it
     * shows a toast; appname carries a trailing space, e.g. "Messenger " gives "Messenger is not
     * Installed".
     */
    private void sendImageToApp(String app, String appname) {
        targetAppFound = false;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Intent.createChooser(share, "send image");
        final Intent i = new Intent(Intent.ACTION_SEND);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which a plain
        // startActivity can reach.
        final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : matches) {
            // The package match is by prefix, and the break means the first match in the returned
            // order wins.
            if (info.activityInfo.packageName.startsWith(app)) {
                targetAppFound = true;
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dir = new File(filePath + "/Download");
                if (!dir.exists())
                    dir.mkdir();
                if (imageType.equals("gif"))
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                else
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                // On a failed copy it returns before starting any activity; copyResourceToFile has
                // already shown its own toast.
                if (!copyResourceToFile())
                    return;
                i.setType("image/*");
                // getUriForFile throws IllegalArgumentException unless this authority names a
                // provider whose paths cover imageFile.
                i.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.example.slideview.provider", imageFile));

                // Restricting the intent to the package sends it straight there with no chooser.
                i.setPackage(app);
                break;
            }
        }
        if (targetAppFound) {
            context.startActivity(i);
        } else {
            Toast.makeText(context, appname + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same package matching and copy as sendImageToApp, then decodes the copy into a
     * Bitmap, inserts it into MediaStore and sends ACTION_ATTACH_DATA with that content URI. The
     * dialog hides its only caller's button for gifs, so from the dialog this runs only for JPEG
     * images.
     */
    private void attachImageToApp(String app, String appname) {
        targetAppFound = false;
        Activity activity = (Activity) this.context;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Intent.createChooser(share, "send image");
        final Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
        final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith(app)) {
                targetAppFound = true;
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dir = new File(filePath + "/Download");
                if (!dir.exists())
                    dir.mkdir();
                if (imageType.equals("gif"))
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                else
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                if (!copyResourceToFile())
                    return;
                // decodeFile returns null when the file cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage stores the bitmap in the shared image collection and returns its
                // content URI as a string, or null if the insert fails.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);

                i.setDataAndType(Uri.parse(path), "image/jpg");
                i.putExtra("mimeType", "image/jpg");

                // The intent is restricted to the matched package and started with request code
                // 200.
                activity.startActivityForResult(i.setPackage(app), 200);
                break;
            }
        }
        if (targetAppFound) {
            context.startActivity(i);
        } else {
            Toast.makeText(context, appname + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new Dialog on every call and rebinds the button fields to it. It loads imageUrl
     * into the thumbnail, wires each button, then shows the dialog full-screen over a transparent
     * background.
     */
    public void showShareDialog(View v) {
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

        // Gif images can then only leave through the send, save and chooser buttons, which copy
        // raw bytes, and never through the Bitmap and MediaStore attach path.
        if (imageType.equals("gif"))
            whatsappMainButton.setVisibility(View.GONE);
        Glide.with(context).load(Uri.parse(imageUrl))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(thumbnail);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                closeButton.startAnimation(zoomInAnimation);
                dialog.dismiss();
            }
        });

        whatsappMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAnimations();
                whatsappMainButton.startAnimation(zoomInAnimation);
                attachImageToApp("com.whatsapp", "Whatsapp ");
            }
        });
        saveMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAnimations();
                saveMainButton.startAnimation(zoomInAnimation);
                // Saves under the external storage root in a folder named by the app_name string,
                // not in Download, and hands the file to no other app.
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dir = new File(filePath + "/" + context.getResources().getString(R.string.app_name));
                if (!dir.exists())
                    dir.mkdir();
                if (imageType.equals("gif"))
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                else
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                if (!copyResourceToFile())
                    return;

                // Shown only after copyResourceToFile returned true.
                Toast.makeText(context, "Downloaded to Folder :-" + context.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                whatsappButton.startAnimation(zoomInAnimation);
                sendImageToApp("com.whatsapp", "Whatsapp ");
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                facebookButton.startAnimation(zoomInAnimation);
                sendImageToApp("com.facebook.katana", "Facebook ");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                instagramButton.startAnimation(zoomInAnimation);
                sendImageToApp("com.instagram.android", "Instagram ");
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                messengerButton.startAnimation(zoomInAnimation);
                sendImageToApp("com.facebook.orca", "Messenger ");
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                moreButton.startAnimation(zoomInAnimation);
                // Copies into Download like the per-app buttons, but sends to no fixed package.
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dir = new File(filePath + "/Download");
                if (!dir.exists())
                    dir.mkdir();
                if (imageType.equals("gif"))
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".gif");
                else
                    imageFile = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
                if (!copyResourceToFile())
                    return;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.example.slideview.provider", imageFile));
                // The chooser lets the user pick any app that accepts ACTION_SEND with an image
                // stream.
                context.startActivity(Intent.createChooser(i, "Share via"));
            }
        });
        // The transparent window background lets the layout's own background show; the full-screen
        // size is applied once the dialog is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Stops any running animation on all eight buttons, so the shared zoom animation can restart
     * cleanly on the tapped one.
     */
    public void clearAnimations() {
        closeButton.clearAnimation();
        whatsappButton.clearAnimation();
        facebookButton.clearAnimation();
        instagramButton.clearAnimation();
        messengerButton.clearAnimation();
        moreButton.clearAnimation();
        whatsappMainButton.clearAnimation();
        saveMainButton.clearAnimation();
    }
}

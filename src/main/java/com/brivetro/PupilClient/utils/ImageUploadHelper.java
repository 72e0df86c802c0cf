/*
 * Captures or receives photos, writes them as JPEG files at fixed paths, and uploads them while a
 * blocking progress dialog is shown. Camera capture writes to a MediaStore row on Android Q and
 * later, or to an ocr/image.jpg file on external storage before that. Answer images are saved as
 * AllSubject/image.jpg under the cache directory and then renamed to the name the server returns.
 * Competition photos are saved to the ocr file and shrunk below 5 MB. They are then posted with
 * signed form fields fetched from CompetitionApi. The progress dialog is one shared field that
 * initProgressDialog creates, displayProgress shows and dismissProgress closes and clears.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.brivetro.PupilClient.allobject.PupilApi;
import com.brivetro.PupilClient.entity.StartCompetitionBean;
import com.brivetro.PupilClient.entity.UploadAnswerImgBean;
import com.brivetro.PupilClient.entity.UploadCompetitionPhotoBean;
import com.brivetro.PupilClient.entity.UploadCompetitionPhotoBeanTwo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The context is cast to Activity to start camera and gallery intents, so it must be an Activity
 * for those methods.
 */
public class ImageUploadHelper {

    private Context context;
    private PupilApi uploader;
    private HttpUploadUtils cosUploader;
    /**
     * Paths are built by appending "AllSubject" straight onto this string, so no separator is
     * added here.
     */
    private String cacheDir;
    /**
     * Set only on the pre-Q camera path; on Q and later it keeps whatever value it had before.
     */
    private String imagePath;
    /**
     * Target of the latest camera request; null if no URI could be created.
     */
    private Uri imageUri;
    private ProgressDialog progressDialog;
    /**
     * Read once at construction and used to choose between a MediaStore URI and a file URI.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in int arithmetic before widening to
     * long.
     */
    public static long MAX_FILE_SIZE = 200*1024*1024;

    public ImageUploadHelper(Context context) {
        this.context = context;
        new JsonUtils(this.context);
        this.uploader = new PupilApi(context);
        this.cosUploader = new HttpUploadUtils(context);
        this.cacheDir = StorageUtils2.getCacheDir(MAX_FILE_SIZE);
    }

    /**
     * Returns <external storage>/ocr/image.jpg, or null when that path's storage state is not
     * "mounted". The fixed name means each capture overwrites the last one.
     */
    private File createImageFile() throws IOException
    {
        File file = new File(Environment.getExternalStorageDirectory() + "/ocr");
        if (!file.exists())
            file.mkdir();
        File result = new File(file, "image.jpg");
        if (!"mounted".equals(EnvironmentCompat.getStorageState(result)))
        {
            result = null;
            return result;
        }
        return result;
    }

    // 兼容Android Q 创建一个uri 将照片存到公共目录
    private Uri createMediaUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Clearing the field makes the next initProgressDialog build a new dialog instead of reusing
     * the closed one.
     */
    private void dismissProgress() {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Stretches the source into a new w x h ARGB_8888 bitmap and recycles the source. It then
     * appends a JPEG at quality step to bOut. Callers must keep the returned bitmap, because the
     * one passed in is recycled. Bitmap.createBitmap requires w and h to be positive.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h, ByteArrayOutputStream bOut, int step) {
        Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        Rect targetRect = new Rect(0, 0, bp.getWidth(), bp.getHeight());
        c.drawBitmap(bitmap, null, targetRect, null);
        if (!bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        bitmap = bp;
        bp.compress(Bitmap.CompressFormat.JPEG, step, bOut);
        return bitmap;
    }

    /**
     * Shrinks a too-large image file by halving its pixel size at JPEG quality 100 and rewriting
     * the file in place. Example with a 5 MB limit: a 4000x3000 photo is first encoded at
     * 2000x1500. If that encoding is still above 5 MB, it is redone at 1000x750, and so on. The
     * loop allows 11 more halvings (compressCount 0 to 10), after which the last encoding is
     * written even if it is still too large. Files at or under the limit are left untouched.
     */
    public void compressFileToSize(File file, long maxFileSize)
    {
        Log.e("msg",String.format("compressBmpFileToTargetSize start file.length():%d", file.length()));
        // 如果当前文件大小大于maxFileSize，则进行尺寸压缩。小于则不处理
        if (file.length() > maxFileSize)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Default options decode the full image, and decodeFile fills outWidth and outHeight,
            // which give the starting size for the halving.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            outWidth /= 2;
            outHeight /= 2;
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            bitmap = scaleBitmap(bitmap, outWidth, outHeight, bOut, 100);
            int compressCount = 0;
            while (bOut.size() > maxFileSize && compressCount <= 10)
            {
                outWidth /= 2;
                outHeight /= 2;
                compressCount++;
                // scaleBitmap appends to the stream, so without this reset the size check would
                // include old encodings and the file would get several JPEGs joined together.
                bOut.reset();
                bitmap = scaleBitmap(bitmap, outWidth, outHeight, bOut, 100);
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bOut.toByteArray());
                fos.flush();
                fos.close();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.e("msg",String.format("compressBmpFileToTargetSize end file.length():%d", file.length()));
    }

    /**
     * Encodes at quality 100 and overwrites <external storage>/ocr/image.jpg, the same path
     * createImageFile uses for pre-Q captures. The File is returned even when writing throws, so
     * it may be missing or partly written.
     */
    public File saveBitmapToOcrFile(Bitmap bitmap)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
        // 创建文件
        File createDir = new File(Environment.getExternalStorageDirectory() + "/ocr");
        if (!createDir.exists()) {
            createDir.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/ocr/image.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(bOut.toByteArray());
            // The encoded bytes are copied in 100 KB chunks.
            byte[] buff = new byte[102400];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        return file;
    }

    /**
     * Same encoding as saveBitmapToOcrFile, but written to cacheDir + "AllSubject/image.jpg", the
     * fixed name uploadAnswerImage later renames.
     */
    public File saveBitmapToAllSubject(Bitmap bitmap)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
        // 创建文件
        File createDir = new File(cacheDir);
        if (!createDir.exists()) {
            createDir.mkdirs();
        }
        File direction = new File(cacheDir+"AllSubject");
        if (!direction.exists()) {
            direction.mkdirs();
        }
        File file = new File(cacheDir+"AllSubject/image.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(bOut.toByteArray());
            byte[] buff = new byte[102400];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        return file;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Starts the system picker with request code 100; the chosen image arrives in the Activity's
     * onActivityResult.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public void takePhoto() {
        takeBackCameraPhoto();
    }

    /**
     * Same flow as takeBackCameraPhoto but with request code 1010 and an extra that asks for the
     * front camera.
     */
    public void takeFrontCameraPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // If no app handles the capture intent, nothing is started and no result will arrive.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri imageUri = null;

            // On Q and later only imageUri is set, so callers must read getImageUri rather than
            // getImagePath.
            if (isAndroidQ) {
                imageUri = createMediaUri();
            } else {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (imageFile != null) {
                    imagePath = imageFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context,
                                "com.brivetro.student1.provider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                }
            }

            // Stored before the null check, so a failed URI creation leaves getImageUri returning
            // null.
            this.imageUri = imageUri;
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Lets the camera app write into the content URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity) context).startActivityForResult(intent, 1010); // Use a custom request code
            }
        }
    }

    /**
     * Request code 101 lets the Activity tell back-camera results apart from front-camera (1010)
     * and gallery (100) results.
     */
    public void takeBackCameraPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri imageUri = null;

            if (isAndroidQ) {
                imageUri = createMediaUri();
            } else {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (imageFile != null) {
                    imagePath = imageFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context,
                                "com.brivetro.student1.provider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                }
            }

            this.imageUri = imageUri;
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity) context).startActivityForResult(intent, 101); // Use a custom request code
            }
        }
    }

    /**
     * Saves the bitmap as AllSubject/image.jpg, uploads it, and renames the local file to the file
     * name the server returns. The listener then gets the bean and the new path.
     */
    public void uploadAnswerImage(final Bitmap bitmap,final AnswerImageListener listener)
    {
        final File file = saveBitmapToAllSubject(bitmap);
        initProgressDialog();//创建dialog;
        displayProgress();//显示dialog;
        uploader.uploadAnswerImg(file, new PupilApi.UploadCallback() {
            @Override
            public void onSuccess(UploadAnswerImgBean t) {
                dismissProgress();//关闭dialog;
                String name = t.getFile();
                // A returned name of image.jpg would make the rename a no-op on the same file, so
                // it is reported as an error.
                if("image.jpg".equals(name))
                {
                    listener.onError("新文件名和旧文件名相同...");
                }else
                {
                    File oldFile = new File(cacheDir+"AllSubject/image.jpg");
                    File newFile = new File(cacheDir+"AllSubject/"+name);
                    // Rejects names such as "../x.jpg" whose canonical path falls outside the
                    // AllSubject folder.
                    if(!isInsideDir(new File(cacheDir+"AllSubject"), newFile))
                    {
                        listener.onError(name+"文件名有误！");
                        return;
                    }
                    // If the local file is gone, neither listener method is called.
                    if(!oldFile.exists())
                    {
                        return;
                    }
                    // An existing file with the returned name is not overwritten; the upload is
                    // reported as an error instead.
                    if(newFile.exists())
                    {
                        listener.onError(name+"已经存在！");
                        return;
                    }else
                    {
                        oldFile.renameTo(newFile);
                        listener.onAnswerImageUploaded(t,newFile.getPath());
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                dismissProgress();//关闭dialog;
                listener.onError(errMsg);
            }
        });
    }

    /**
     * Saves the bitmap to the ocr file and caps it at 5 * 1024 * 1024 = 5,242,880 bytes. It then
     * asks CompetitionApi for upload credentials for this stage, paper and session. Either of the
     * two success callbacks posts the file with its kind of signed fields. The listener hears
     * success only for a 2xx upload response.
     */
    public void uploadCompetitionPhoto(String sessionId,StartCompetitionBean competitionInfo, Bitmap bitmap, final UploadResultListener listener)
    {
        final File file = saveBitmapToOcrFile(bitmap);
        compressFileToSize(file,5*1024*1024);
        initProgressDialog();//创建dialog;
        displayProgress();//显示dialog;
        new CompetitionApi(context).uploadCompetitionPhoto(competitionInfo.getStageId(), competitionInfo.getPaperId(), sessionId, new CompetitionApi.UploadPhotoListener() {
            @Override
            public void onSuccess(UploadCompetitionPhotoBeanTwo urlBean) {

                // A null credential bean starts no upload.
                if (urlBean != null) {
                    // Signed form fields sent with the file; the file name comes from the server
                    // here, unlike the other branch.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("key", urlBean.getCosKey());
                    map.put("q-sign-algorithm", urlBean.getQSignAlgorithm());
                    map.put("q-ak", urlBean.getQAk());
                    map.put("q-key-time", urlBean.getQKeyTime());
                    map.put("q-signature", urlBean.getQSignature());
                    map.put("policy", urlBean.getPolicy());
                    String url = urlBean.getUrl();

                    Log.d("msg", "onSuccessCos: url" + url);
                    // only the field names are logged, not the signing values
                    Log.d("msg", "onSuccessCos: map" + map.keySet());

                    HttpUploadUtils.uploadFile(url, file, urlBean.getFileName(), map, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            dismissProgress();//关闭dialog;

                            Log.e("msg", "onFailure: " + e.getMessage());
                            listener.onError("网络异常，请检查网络后重试");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // body().string() consumes the body, so it can be read only once. Only
                            // a successful HTTP status ends in onSuccess.
                            Log.e("msg", "onSuccessCos:onResponse: " + response.body().string());
                            dismissProgress();//关闭dialog;
                            if (!response.isSuccessful()) {
                                listener.onError("上传失败：" + response.code());
                                return;
                            }
                            listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(UploadCompetitionPhotoBean t) {
                // Second credential variant: an access id, key, policy, signature and expiry,
                // posted to the returned host.
                if (t != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("OSSAccessKeyId", t.getAccessid());
                    map.put("key", t.getKey());
                    map.put("policy", t.getPolicy());
                    map.put("signature", t.getSignature());
                    // expire is turned into a string by joining it with "".
                    map.put("expire", t.getExpire() + "");
                    String url = t.getHost();

                    // This branch always sends the file under the fixed name image.jpg.
                    HttpUploadUtils.uploadFile(url, file, "image.jpg", map, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            dismissProgress();//关闭dialog;

                            Log.e("msg", "onFailure: " + e.getMessage());
                            listener.onError("网络异常，请检查网络后重试");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("msg", "onResponse: " + response.body().string());
                            dismissProgress();//关闭dialog;
                            if (!response.isSuccessful()) {
                                listener.onError("上传失败：" + response.code());
                                return;
                            }
                            listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(String errMsg) {
                dismissProgress();//关闭dialog;
                listener.onError(errMsg);
            }
        });
    }

    /**
     * onSuccess means the upload request returned a 2xx status (isSuccessful covers 200 to 299).
     */
    public interface UploadResultListener {
        void onSuccess();

        void onError(String error);
    }

    /**
     * newFilePath is the renamed local file inside AllSubject, not the original image.jpg.
     */
    public interface AnswerImageListener {
        void onAnswerImageUploaded(UploadAnswerImgBean t,String newFilePath);

        void onError(String error);
    }

    /**
     * Builds the dialog only once and reuses it until dismissProgress clears it. It cannot be
     * cancelled, so the user cannot dismiss it while an upload runs.
     */
    private void initProgressDialog()
    {
        if (progressDialog==null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("上传图片");
            progressDialog.setMessage("图片正在上传中...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Adding the separator
     * keeps a sibling such as AllSubjectX/a.jpg from passing, and the folder itself does not count
     * as inside. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing if initProgressDialog has not run first.
     */
    private void displayProgress()
    {
        if (progressDialog!=null && !progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
}

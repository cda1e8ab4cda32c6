/*
 * Lists 50 audio lessons, each with a button that downloads the lesson's MP3 into a shared public
 * folder or deletes the copy already there. onCreateView first asks for storage write permission
 * on Android 6.0 and later, then scans the folder to fill three parallel 50-slot arrays (row
 * label, Download or Delete state, button enabled) indexed by lesson number minus one. The list
 * adapter and the click handlers read and update those arrays, so a row's look follows their
 * current values whenever it is rebound. The same method also loads a full-screen ad and shows it
 * as soon as it arrives.
 */
package com.pellator.NHKjapanese;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DownloadFragment extends Fragment {
    /**
     * Both paths are static and computed once, when the class loads; FILE_PATH ends with a
     * separator so a bare file name can be appended.
     */
    private static String FILE_PATH_TYPE = "/examplestudio/StudyJapaneseEN/";
    private static String FILE_PATH = Environment.getExternalStoragePublicDirectory(
            FILE_PATH_TYPE).getAbsolutePath() + File.separator;
    private static String file_url_b = "http://www3.nhk.or.jp/lesson/audio/english/Lesson";
    private static String file_url_e = ".mp3";
    Context mContext;
    /**
     * download_data holds the strings "1" to "50", download_status holds "0" for a file on disk
     * (Delete) or "1" for none (Download), and button_status holds whether the row's button is
     * enabled.
     */
    final String[] download_data = new String[50];
    final String[] download_status = new String[50];
    final Boolean[] button_status = new Boolean[50];
    InterstitialAd mInterstitialAd;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private OnListFragmentInteractionListener mListener;

    public DownloadFragment() {
    }

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from the ad listener once loading finishes; the isLoaded check skips the call when no
     * ad is ready.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made, so the user has to grant the permission in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), "Write External Storage permission allows us to save audio files. " +
                    "Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("DemoDev", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("DemoDev", "Permission Denied, You cannot use local drive .");
                    Toast.makeText(getActivity(), "Permission Denied! " +
                            "Please allow this permission in App Settings to save audio files.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download, container, false);

        // Check Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permission is only asked for here; the list is still built when it is missing, and
            // the Download click checks again.
            if (checkPermission()) {
            } else {
                requestPermission();
            }
        }

        final ListView lsDown = (ListView) view.findViewById(R.id.downloadlist);
        // The folder is created before the scan so the later file checks and downloads have a
        // place to go.
        File p = new File(FILE_PATH);
        if (!p.exists()) {
            p.mkdirs();
        }

        // Check down file to load button text
        for (int i = 0; i < 50; i++) {
            // Files are named "Lesson" plus the 1-based number plus ".mp3", e.g. slot 0 maps to
            // Lesson1.mp3, the same name the download request writes.
            File f = new File(FILE_PATH + "Lesson" + String.valueOf(i+1) + file_url_e);
            if(f.exists()){
                download_status[i] = "0"; // Downloaded - text is Delete
            }else{
                download_status[i] = "1"; // Not download - text is Download
            }
            download_data[i] = String.valueOf(i+1);
            button_status[i] = true;
        }

        // mContext must already be set by onAttach, which runs before onCreateView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.download_row, R.id.title, this.download_data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each item is its own 1-based number, so the slot is that number minus one, e.g.
                // item "5" gives slot 4.
                final int iPosition = Integer.parseInt(getItem(position))-1;

                ViewHolder holder;
                if (convertView == null) {
                    // The click listener is attached only when a row view is first made, so
                    // recycled rows keep their original listener.
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.download_row, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.btn = (Button) convertView.findViewById(R.id.action);
                    holder.btn.setTag(Integer.parseInt(getItem(position)));

                    final ViewHolder holder1 = holder;
                    holder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The slot is read from the holder when the click happens, not
                            // captured when the listener is made, because a recycled row gets a
                            // new position on each bind.
                            int iPos = holder1.position;
                            if(download_status[iPos].equals("1")) { // Text is Download
                                // Enqueueing into public storage without the permission throws.
                                if (!checkPermission()) {
                                    requestPermission();
                                    return;
                                }
                                // The button stays disabled, and button_status stays false, so
                                // rebinding the row keeps it disabled.
                                v.setEnabled(false);
                                File p = new File(FILE_PATH);
                                if (!p.exists()) {
                                    p.mkdirs();
                                }

                                button_status[iPos] = false;

                                DownloadManager.Request request = new DownloadManager.Request(
                                        Uri.parse(file_url_b + String.valueOf(iPos+1) + file_url_e));
                                request.setTitle("Download file Lessson " + String.valueOf(iPos+1));
                                request.setDescription("File Lessson " + String.valueOf(iPos+1) + " is being downloaded...");
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The destination matches the name checked during the scan, so a
                                // finished download shows as Delete the next time the view is
                                // built.
                                request.setDestinationInExternalPublicDir(FILE_PATH_TYPE, "Lesson" + String.valueOf(iPos+1) + file_url_e);

                                // The application context is used to look up the system download
                                // service, and enqueue hands the transfer to that service.
                                DownloadManager downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                downloadManager.enqueue(request);

                            }else{ // Text is Delete
                                v.setEnabled(false);
                                button_status[iPos] = false;

                                File f = new File(FILE_PATH + "Lesson" + String.valueOf(iPos+1) + file_url_e);
                                // The state flips to Download only if the delete succeeds;
                                // otherwise it stays Delete, and the button is enabled again
                                // either way.
                                if(f.delete()){
                                    download_status[iPos] = "1";
                                    Button btnx = (Button) v;
                                    btnx.setText("Download");
                                }
                                v.setEnabled(true);
                                button_status[iPos] = true;

                            }
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The holder's position is refreshed on every bind; this keeps the shared click
                // listener pointing at the slot now shown.
                holder.position = iPosition;
                holder.btn.setEnabled(button_status[iPosition]);

                holder.title.setText(getString(R.string.lesson_label) + " " + getItem(position));

                if(download_status[iPosition].equals("1")){
                    holder.btn.setText("Download");
                }else{
                    holder.btn.setText("Delete");
                }

                return convertView;
            }
        };


        lsDown.setAdapter(adapter);

        // The listener is set right after loadAd, and its onAdLoaded shows the ad as soon as it is
        // ready.
        mInterstitialAd = new InterstitialAd(view.getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Caches a row's views and the 0-based slot it currently shows.
     */
    static class ViewHolder {
        Button btn;
        TextView title;
        int position;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}

/*
 * Shows the text nodes passed in through the launching Intent as checkable views laid over the
 * screen, and lets the user pick some of them to copy or to open in the CopyTxtManage screen.
 * onCreate reads the "copy_nodes" extras, sorts them by area and adds one AccessibilitySetView per
 * node to a FrameLayout. Each view gets the SelectionListener built here. The selection lives in
 * the public accessList, which the select-all and close buttons also change. Every copy or
 * hand-off uses selectedText(null), which joins the selected texts in accessList order. Unless the
 * stored "status" flag is true, an interstitial ad is loaded at start and shown before the edit
 * buttons move on.
 */
package com.ralroren.copytextonscreen.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralroren.copytextonscreen.R;
import com.ralroren.copytextonscreen.accesscopy.AccessibilitySetView;
import com.ralroren.copytextonscreen.accesscopy.SelectionListener;
import com.ralroren.copytextonscreen.accesscopy.CopyClipManager;
import com.ralroren.copytextonscreen.accesscopy.MyApplication;
import com.ralroren.copytextonscreen.accesscopy.ParcelableInfo;
import com.ralroren.copytextonscreen.accesscopy.CopyPreferences;
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CopyAccessText extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance cannot clear a newer one.
     */
    public static CopyAccessText copyAccessText;
    /**
     * Read from the "status" preference in onCreate. When true, the ad SDK is never started, no ad
     * is loaded and both edit buttons do nothing.
     */
    Boolean adsstatus=false;
    TextView txtbackclose;
    private RelativeLayout backlayout, copyfooterlayout, editfooterlayout, selectallfooterlayout, exitfooterlayout;
    RelativeLayout fullscreenlayout, headerlayout;
    LinearLayout footerlayout;
    RelativeLayout copylayout, editlayout, selectalllayout,menulayout;
    RelativeLayout closelayout;
    ImageView headerClose,moreoption;
    private ClickInterface copyClickInterface;
    /**
     * Selected node views. An empty list means nothing is selected, which makes the close buttons
     * finish the screen and the header show "Close".
     */
    public List<AccessibilitySetView> accessList;
    /**
     * Pixel height of the theme's actionBarSize, or 0 if the attribute does not resolve. It is
     * only used for the per-package offset in onCreate.
     */
    private int actionBarHeight = 0;
    private boolean isFullScreen = false;
    private FrameLayout copyViewContainer;
    String mydata="";
    /**
     * The ad ready to show, or null. Load callbacks replace it, and it is cleared once shown or
     * failed, so each loaded ad is shown at most once.
     */
    InterstitialAd admobIntrestial;
    SubscribePerrfrences subscribe_spf;
    /**
     * With a loaded interstitial, the next screen opens only after the ad is dismissed or fails to
     * show. Without one, a load starts for next time and the next screen opens at once.
     */
    public void adsDisplay() {
        if (admobIntrestial != null) {
            // Built before the callback so the dismissal handler can reuse it to request the next
            // ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            admobIntrestial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A new ad is requested after each dismissal so a later tap may find one
                    // ready; a failed load leaves the field null and the other branch runs next
                    // time.
                    InterstitialAd.load(CopyAccessText.this, getResources().getString(R.string.admobintrestial), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    admobIntrestial = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    admobIntrestial = null;
                                }
                            });
                    // selectedText(null) joins the texts in accessList. An empty result shows a
                    // toast instead of opening the next screen.
                    String mainText = selectedText(null);
                    if (TextUtils.isEmpty(mainText)) {
                        Toast.makeText(CopyAccessText.this, "Select Text", Toast.LENGTH_LONG).show();
                    } else {
                        movetoNextScreen();
                    }
                }
                // An ad that cannot show is dropped, and the tap goes on as after a dismissal.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    admobIntrestial = null;
                    onAdDismissedFullScreenContent();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    admobIntrestial = null;
                }
            });
            // Control returns at once; the next screen opens from one of the callbacks above.
            admobIntrestial.show(this);
        } else {
            // No ad is ready: one is requested for a later tap, and this tap does not wait for it.
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.admobintrestial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            admobIntrestial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            admobIntrestial = null;
                        }
                    });
            String mainText = selectedText(null);
            if (TextUtils.isEmpty(mainText)) {
                Toast.makeText(this, "Select Text", Toast.LENGTH_LONG).show();
            } else {
                movetoNextScreen();
            }
        }
    }
    @Override
    public void onDestroy() {
        if (copyAccessText == this) copyAccessText = null;
        super.onDestroy();
    }
    /**
     * Converts dp to whole pixels with the application's display metrics, so it works from static
     * code without an activity. The float result is truncated, e.g. 7 dp at density 2.625 gives
     * 18.375, returned as 18.
     */
    public static int dpToPx(float size){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, MyApplication.Companion.getCopyInstance().getResources().getDisplayMetrics());
    }
    /**
     * With null it returns all selected node texts joined. With a TextView it returns the
     * highlighted range, or the whole text when start equals end, which covers both a bare cursor
     * and no selection at all (both -1).
     */
    public String selectedText(TextView textView) {
        if (textView == null)
            return joinSelectedTexts();
        String text = textView.getText().toString();
        final int selectionStart = textView.getSelectionStart();
        final int selectionEnd = textView.getSelectionEnd();
        if (selectionStart == selectionEnd)
            return text;
        String rangeText = textView.getText().subSequence(selectionStart, selectionEnd).toString();
        if (rangeText != null)
            return rangeText;
        else
            return text;
    }
    private void addNodeView(ParcelableInfo node, int statusBar) { // adds a view for the node into the container
        new AccessibilitySetView(this, node, copyClickInterface).setLayout(copyViewContainer, statusBar);
    }
    public void setFullScreen(boolean fullScreen) { // toggles full screen mode
        isFullScreen = fullScreen;
        if (fullScreen)
            assignImageView();
        else {
            headerlayout.setVisibility(View.VISIBLE);
            footerlayout.setVisibility(View.GONE);
        }
        CopyPreferences.putBoolean("is_full_screen_copy", fullScreen);
    }
    private void setImageView(boolean nothingSelected, boolean hasSelection) {
        // In full screen, the footer replaces the header and shows its exit and back buttons.
        // Otherwise only the header is made visible here; setFullScreen(false) hides the footer.
        if (isFullScreen) {
            footerlayout.setVisibility(View.VISIBLE);
            headerlayout.setVisibility(View.GONE);
            exitfooterlayout.setVisibility(View.VISIBLE);
            backlayout.setVisibility(View.VISIBLE);
        } else
            headerlayout.setVisibility(View.VISIBLE);
        // "Close" fits an empty selection because the close buttons then finish the screen. "Back"
        // fits a selection because they then clear it instead.
        if (nothingSelected) {
            txtbackclose.setText("Close");
            headerClose.setImageResource(R.drawable.ic_closeicon);
        } else {
            txtbackclose.setText("Back");
            headerClose.setImageResource(R.drawable.ic_baseline_keyboard_backspace_24);
        }
    }
    public void copyText(TextView v) {
        // copies the selected text to the clipboard
        CopyClipManager.copyText(this, selectedText(v));
        Toast.makeText(this, "Text Copied", Toast.LENGTH_LONG).show();
    }
    public void toggleSelectAll() { // toggles select all
        // Only AccessibilitySetView children count; any other child type is skipped in all three
        // loops.
        int count = copyViewContainer.getChildCount();
        int nodeViewCount = 0;
        for (int i = 0; i < count; i++) {
            if (copyViewContainer.getChildAt(i) instanceof AccessibilitySetView) {
                nodeViewCount++;
            }
        }
        if (accessList.size() == nodeViewCount && nodeViewCount != 0) {// selected accessList is equal to child count
            // Everything is selected, so this tap deselects all. Otherwise every node is checked
            // and added, and the contains check keeps entries unique. E.g. 3 node views with 1
            // selected takes the else branch and leaves 3 in the list, and the next tap empties
            // it. With zero node views the else branch runs and changes nothing.
            accessList.clear();
            for (int i = 0; i < count; i++) {
                View view = copyViewContainer.getChildAt(i);
                if (view instanceof AccessibilitySetView) {
                    ((AccessibilitySetView) view).setChecked(false);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                View view = copyViewContainer.getChildAt(i);
                if (view instanceof AccessibilitySetView) {
                    ((AccessibilitySetView) view).setChecked(true);
                    if (!accessList.contains(view)) {
                        accessList.add(((AccessibilitySetView) view));
                    }
                }
            }
        }
        // Updates the header label and icon for the new selection.
        assignImageView();
    }
    public void assignImageView() {
        boolean hasSelection = accessList.size() > 0;
        setImageView(!hasSelection, hasSelection);
    }
    /**
     * Puts a newline between texts but not after the last, e.g. "A" and "B" give "A\nB". An empty
     * list gives "".
     */
    private String joinSelectedTexts() {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < accessList.size(); i++) {
            output.append(accessList.get(i).getText());
            if (i + 1 < accessList.size())
                output.append("\n");
        }
        return output.toString();
    }
    /**
     * Uses the platform's status_bar_height dimension when it exists. Otherwise it takes 25 dp
     * rounded up, e.g. density 2.75 gives 68.75, returned as 69.
     */
    private int statusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) Math.ceil(25f * metrics.density);
    }

    public void movetoNextScreen(){
        // Any CopyTxtManage still open is finished before a new one starts with the current text.
        if( CopyTxtManage.Companion.getCopyTxtManage()!=null){
            CopyTxtManage.Companion.getCopyTxtManage().finish();
        }
        // Shows the "Back" state without changing accessList, so the selection is still there on
        // return.
        setImageView(false, false);
        String manageData=selectedText(null);
        Intent intent = new Intent(this, CopyTxtManage.class);
        intent.putExtra("text", manageData);
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyaccesstext);
        // Published before the views are set up so other classes can reach this screen through the
        // static field.
        copyAccessText=this;
        SubscribePerrfrences.Companion.init(this);
        // init must run before readbool so the preference store is ready.
        adsstatus= SubscribePerrfrences.Companion.readbool("status",false);
        if(!adsstatus){
            // Initialisation is not awaited; the load below starts straight away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this,getResources().getString(R.string.admobintrestial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            admobIntrestial = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            admobIntrestial = null;
                        }
                    });
        }
        menulayout=findViewById(R.id.menulayout);
        moreoption=findViewById(R.id.moreoption);
        moreoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menulayout.getVisibility()==View.VISIBLE){
                    menulayout.setVisibility(View.GONE);
                }else{
                    menulayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Created before the listener and node views that receive this activity, and before any
        // button can read it.
        accessList = new ArrayList<>();
        copyClickInterface = new SelectionListener(CopyAccessText.this);
        headerlayout = findViewById(R.id.header_option);
        footerlayout = findViewById(R.id.bottom_options);
        copyfooterlayout = findViewById(R.id.copyfooterlayout);
        copyfooterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mainText = selectedText(null);
                if (TextUtils.isEmpty(mainText)) {
                    Toast.makeText(CopyAccessText.this, "Select Text", Toast.LENGTH_LONG).show();
                } else {
                    // The footer copy opens the next screen after copying, while the header copy
                    // finishes this screen instead.
                    copyText(null);
                    movetoNextScreen();
                }
            }
        });
        editfooterlayout = findViewById(R.id.editfooterlayout);
        editfooterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the next screen only through adsDisplay, so with adsstatus true this
                // button does nothing.
                if(!adsstatus) {
                    adsDisplay();
                }
            }
        });
        selectallfooterlayout = findViewById(R.id.selectallfooterlayout);
        selectallfooterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        copylayout = findViewById(R.id.copylayout);
        copylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mainText = selectedText(null);
                if (TextUtils.isEmpty(mainText)) {
                    Toast.makeText(CopyAccessText.this, "Select Text", Toast.LENGTH_LONG).show();
                } else {
                    // Copies the joined selection and finishes; an empty selection only shows the
                    // toast.
                    copyText(null);
                    finish();
                }
            }
        });
        editlayout = findViewById(R.id.editlayout);
        editlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!adsstatus) {
                    adsDisplay();
                }
            }
        });
        selectalllayout = findViewById(R.id.selectalllayout);
        selectalllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        fullscreenlayout = findViewById(R.id.fullscreenlayout);
        fullscreenlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen swaps the header for the footer bar through assignImageView and
                // stores the choice under "is_full_screen_copy".
                setFullScreen(true); // full screen option
            }
        });
        headerClose = findViewById(R.id.close_action);
        closelayout = findViewById(R.id.closelayout);
        txtbackclose = findViewById(R.id.txtbackclose);
        exitfooterlayout = findViewById(R.id.exitfooterlayout);
        exitfooterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backlayout = findViewById(R.id.backlayout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(false); //normal screen
            }
        });
        headerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the screen closes. Otherwise every selected view is unchecked,
                // the list is emptied and the header goes back to "Close".
                if (accessList.size() <= 0) {
                    finish();
                } else {
                    for (AccessibilitySetView item : accessList) {
                        item.setChecked(false);
                    }
                    accessList.clear();
                    assignImageView();
                }
            }
        });
        // Same behaviour as the header close icon, for the larger close area.
        closelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessList.size() <= 0) {
                    finish();
                } else {
                    for (AccessibilitySetView item : accessList) {
                        item.setChecked(false);
                    }
                    accessList.clear();
                    assignImageView();
                }
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Vertical offset handed to every node view. It is the status bar height unless the source
        // package check below changes it.
        int statusBar = statusBarHeight();
        copyViewContainer = findViewById(R.id.copyViewContainer);

        final TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, and actionBarHeight
        // then stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        final Bundle extras = getIntent().getExtras();
        // Without extras there are no nodes to show, so the screen closes before any node view is
        // added.
        if (extras == null) {
            finish();
            return;
        }
        // Set so the ParcelableInfo items can be read back from the bundle's parcel.
        extras.setClassLoader(ParcelableInfo.class.getClassLoader());
        String sourcePackage = extras.getString("source_package"); //from package name
        if (sourcePackage != null) {
            // For this one source package the offset becomes actionBarHeight − 7 dp − status bar.
            // E.g. at density 3, 168 − 21 − 72 gives 75.
            if ("com.android.chrome".equals(sourcePackage)) {
                int actionBarOffset = actionBarHeight - dpToPx(7);
                statusBar = actionBarOffset - statusBar;
            }
        }
        final ArrayList<ParcelableInfo> copyItems = extras.getParcelableArrayList("copy_nodes");
        // A missing or empty node list shows an error toast and closes the screen.
        if (copyItems != null && copyItems.size() > 0) {
            ParcelableInfo[] nodes = copyItems.toArray(new ParcelableInfo[0]);
            // Views are added in ascending getArea order. FrameLayout draws later children
            // over earlier ones, so higher values end up on top.
            Arrays.sort(nodes, new CompareItem());
            for (ParcelableInfo node : nodes) {
                addNodeView(node, statusBar);
            }
        } else {
            Toast.makeText(this, "Error in Copy Text", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Orders nodes by ascending getArea with explicit comparisons rather than subtracting the long
     * values. Arrays.sort on objects is stable, so nodes with equal area keep their order from the
     * list.
     */
    public class CompareItem implements Comparator<ParcelableInfo> {
        @Override
        public int compare(ParcelableInfo e1, ParcelableInfo e2) {
            long t1 = e1.getArea();
            long t2 = e2.getArea();
            if (t1 < t2) return -1;
            if (t1 == t2)
                return 0;
            return 1;
        }
    }
    /**
     * Callbacks each AccessibilitySetView gets for taps and long presses, with the select flag.
     * The SelectionListener made in onCreate is the instance passed to every node view.
     */
    public interface ClickInterface {
        void onLongClicked(AccessibilitySetView item, boolean select);
        void onClicked(AccessibilitySetView item, boolean select);
    }
}

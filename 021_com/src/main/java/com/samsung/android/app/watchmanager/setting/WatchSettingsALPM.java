/*
 * Drives the always-on clock settings screen: an action-bar switch turns the feature on or off,
 * and a row and an image button both open a six-option clock colour picker. Both settings live in
 * settings_result.xml in the app's private files directory, in the "alwaysonclock" and
 * "clockcolor" elements. loadXML copies them into the switch and the colour label when the view is
 * first built. Toggling the switch or picking a colour re-parses the file, changes one element,
 * writes the whole document back, and then passes both values to
 * BManagerConnectionService.mBackendService when that field is non-null. Turning the switch on
 * first needs a confirmation dialog.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WatchSettingsALPM extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = "WatchSettingsALPM";
    /**
     * Applied as the right margin of the custom title-bar view; layout-param margins are in
     * pixels.
     */
    private static int RIGHT_MARGIN = 10;

    /**
     * Host activity, captured in onCreateView and used for the action bar, the private files
     * directory and every dialog.
     */
    private Activity mContext;

    private View mRootView;
    private View mCustomView = null;
    /**
     * Always this fragment; the "No" handler in onCheckedChanged reattaches it after resetting the
     * switch.
     */
    private CompoundButton.OnCheckedChangeListener mListener;

    private Switch mSettingSwitch = null;
    /**
     * Snapshot of FrameActivity.mIsALPMChecked taken when the view is built; here it is only
     * logged.
     */
    private Boolean isALPMChecked = null;
    private ImageView mBtn = null;
    private RelativeLayout mRL = null;
    private TextView mTxt = null;

    /**
     * Makes the setup in onStart run only on the first start.
     */
    private boolean mIsStarted = false;

    private TextView mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so a later call returns it without redoing the
        // action-bar setup or the reload from the XML file.
        if (mRootView == null) {
            mContext = getActivity();
            mRootView = inflater.inflate(R.layout.activity_watchsettings_alpm, container, false);
            setHasOptionsMenu(true);
            Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
            mListener = this;

            // The switch lives in this title-bar view, not in mRootView.
            mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);
            ActionBar mActionbar = mContext.getActionBar();
            mActionbar.setTitle(getString(R.string.setting_always_on_clock));
            mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mActionbar.setDisplayShowTitleEnabled(true);

            // The cast works because the setCustomView call above attached ActionBar.LayoutParams
            // to the view.
            ActionBar.LayoutParams layout = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
            layout.rightMargin = RIGHT_MARGIN;
            // Clears only the horizontal gravity bits and sets END, so the vertical gravity is
            // kept and the switch sits at the trailing edge in both LTR and RTL layouts.
            layout.gravity = (layout.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.END;
            mActionbar.setCustomView(mCustomView, layout);

            // The cast fails with ClassCastException unless the host is a FrameActivity.
            FrameActivity mainActivity = (FrameActivity) mContext;
            isALPMChecked = FrameActivity.mIsALPMChecked;

            Log.d("TAG", "OnCreate :: isALPMChecked - " + isALPMChecked);
            mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);

            // The listener goes on before loadXML runs, which is why loadXML detaches it while it
            // restores the saved state.
            mSettingSwitch.setOnCheckedChangeListener(this);


            mTxt = (TextView) mRootView.findViewById(R.id.settings_alpm_text02);

            // The row and the image button both call clockColorDialog.
            mRL = (RelativeLayout)mRootView.findViewById(R.id.settings_alpm_area1);
            mRL.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onALPMListener(v);
                }
            });

            mBtn = (ImageView) mRootView.findViewById(R.id.settings_alpm_button);
            mBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onALPMImageListener(v);
                }
            });

            // Must come after mSettingSwitch and mTxt are looked up, because loadXML writes into
            // both.
            loadXML();

            if (Utilities.isTablet()) {
                mHeader = (TextView) mRootView.findViewById(R.id.header_category);
                // On tablets a "Settings > Always-on clock" breadcrumb is built as HTML, with the
                // second part coloured by the font tag.
                String htmlString = getResources().getString(R.string.menu_settings)
                        + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.setting_always_on_clock) + "</font>";
                mHeader.setText(Html.fromHtml(htmlString));
            }
        }
        return mRootView;
    }

    public void onALPMListener(View v) {
        clockColorDialog();
    }

    public void onALPMImageListener(View v) {
        clockColorDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, but this block runs once; mListener already holds the same
        // value from onCreateView.
        if (!mIsStarted) {
            mIsStarted = true;
            mListener = this;
        }
    }

    /**
     * Reads the saved colour to preselect an option, then shows a single-choice list that applies
     * a tap at once, since the dialog has no confirm button.
     */
    private void clockColorDialog() {
        // Position i in this array matches colour code "i", from "0" to "5".
        final String item[] = { getString(R.string.setting_alpm_clock_color_0), getString(R.string.setting_alpm_clock_color_1),
                getString(R.string.setting_alpm_clock_color_2), getString(R.string.setting_alpm_clock_color_3),
                getString(R.string.setting_alpm_clock_color_4), getString(R.string.setting_alpm_clock_color_5) };
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(getString(R.string.setting_alpm_clock_color));

        InputStream xmlFile = null;
        String clock_color = null;
        String xmlFileName = "settings_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);

        // If the file is missing or fails to parse, clock_color stays null and falls back to "0"
        // below.
        if (loadfile.exists()) {
            try {
                xmlFile = new BufferedInputStream(new FileInputStream(loadfile));

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = builder.parse(xmlFile, null);

                // the "clockcolor" row in the root element
                NodeList nodeList = document.getElementsByTagName("clockcolor");

                // getElementsByTagName searches the whole document, so the first "clockcolor"
                // element anywhere is used.
                Node node = nodeList.item(0);
                clock_color = node.getTextContent();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (xmlFile != null)
                        xmlFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "setting_result.xml is not exist!");
        }

        // Only the exact strings "0" to "5" pass, so parseInt gets valid input and the index fits
        // the six-item array; for example "7", " 3" or null all become "0" and the first colour is
        // checked.
        if (clock_color != null && (clock_color.equals("0") || clock_color.equals("1") || clock_color.equals("2") || clock_color.equals("3") || clock_color.equals("4") || clock_color.equals("5"))) {
            Log.d(TAG, "ALPM clock color: " + clock_color);
        } else {
            Log.d(TAG, "ALPM clock is null. ");
            clock_color = "0";
            Log.d(TAG, "ALPM clock color : " + clock_color);
        }

        int nCheckedItem = Integer.parseInt(clock_color);

        ab.setSingleChoiceItems(item, nCheckedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                String alpm_color = null;
                String alpm_on_off = null;

                // arg1 is the tapped position; each branch updates the label and maps the position
                // to its code, so tapping the third item stores "2".
                if (arg1 == 0) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "0";

                } else if (arg1 == 1) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "1";

                } else if (arg1 == 2) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "2";

                } else if (arg1 == 3) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "3";

                } else if (arg1 == 4) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "4";

                } else if (arg1 == 5) {
                    mTxt.setText(item[arg1]);
                    alpm_color = "5";
                }

                InputStream xmlFile = null;
                String xmlFileName = "settings_result.xml";
                File loadfile = mContext.getFileStreamPath(xmlFileName);
                // The file is parsed again at tap time, so the write starts from its current
                // contents rather than from the copy read when the dialog opened.
                if (loadfile.exists()) {
                    try {
                        xmlFile = new BufferedInputStream(new FileInputStream(loadfile));

                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document document = builder.parse(xmlFile, null);

                        // the "clockcolor" row in the root element
                        NodeList nodeIdList = document.getElementsByTagName("clockcolor");
                        Node nodeId = nodeIdList.item(0);
                        // Only "clockcolor" changes; "alwaysonclock" is read so it can be sent
                        // along with the colour.
                        nodeId.setTextContent(alpm_color);

                        NodeList nodeOnOffList = document.getElementsByTagName("alwaysonclock");
                        Node nodeName = nodeOnOffList.item(0);
                        alpm_on_off = nodeName.getTextContent();

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer transformer = transformerFactory.newTransformer();
                        // The whole document is serialised back as indented UTF-8.
                        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        DOMSource source = new DOMSource(document);
                        // Same file as loadfile, because getFileStreamPath resolves names inside
                        // getFilesDir; FileOutputStream truncates it before writing.
                        File f = new File(mContext.getFilesDir().getAbsolutePath() + "/" + "settings_result.xml");
                        StreamResult result = new StreamResult(new FileOutputStream(f));
                        transformer.transform(source, result);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (TransformerConfigurationException e) {
                        e.printStackTrace();
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (xmlFile != null)
                                xmlFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // If the file was missing, alpm_on_off is still null here and is sent as null; if
                // the backend field is null, the change is only saved locally.
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.sendAlpmOnOff(alpm_on_off, alpm_color);
                } else {
                    Log.d(TAG, "BManagerActivity.getBackendService() is null");
                }

                // Closes the list once a colour is applied.
                arg0.cancel();
            }
        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ab.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home goes to the host's back handling; the method still returns the superclass result
        // instead of consuming the event here.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                mContext.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the switch state under "return_isALPMChecked" and hands it to FrameActivity.setResult
     * with code 1026 and RESULT_OK; nothing in this class calls it.
     */
    public void doBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("return_isALPMChecked", mSettingSwitch.isChecked());
        ((FrameActivity)mContext).setResult(1026, Activity.RESULT_OK, intent);
    }

    /**
     * Copies the saved on/off and colour values into the switch and label; with no file, both keep
     * their layout defaults.
     */
    private void loadXML() {
        InputStream xmlFile = null;
        String xmlFileName = "settings_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        if (loadfile.exists()) {
            try {
                xmlFile = new BufferedInputStream(new FileInputStream(loadfile));

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = builder.parse(xmlFile, null);

                // the "alwaysonclock" row on/off in the root element
                NodeList nodeOnOffList = document.getElementsByTagName("alwaysonclock");
                Node nodeName = nodeOnOffList.item(0);
                String mOnOff = nodeName.getTextContent();

                // the "clockcolor" row in the root element
                NodeList nodeColorList = document.getElementsByTagName("clockcolor");
                Node nodecolor = nodeColorList.item(0);
                String mAlpmColor = nodecolor.getTextContent();

                // With the listener detached, setChecked cannot reach onCheckedChanged, which
                // would otherwise send "off" or open the confirmation dialog on load.
                mSettingSwitch.setOnCheckedChangeListener(null);
                // Only the exact text "true" checks the switch; any other value leaves it
                // unchecked.
                if (mOnOff.equals("true"))
                    mSettingSwitch.setChecked(true);
                else
                    mSettingSwitch.setChecked(false);
                mSettingSwitch.setOnCheckedChangeListener(this);

                // A code outside "0" to "5" leaves the label text from the layout unchanged.
                if (mAlpmColor.equals("0"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_0));
                else if (mAlpmColor.equals("1"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_1));
                else if (mAlpmColor.equals("2"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_2));
                else if (mAlpmColor.equals("3"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_3));
                else if (mAlpmColor.equals("4"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_4));
                else if (mAlpmColor.equals("5"))
                    mTxt.setText(getString(R.string.setting_alpm_clock_color_5));
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (xmlFile != null) {
                        xmlFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "setting_result.xml is not exist!");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (!arg1) {
            sendALPMOnOffSetting(0);
        } else if (arg1) {
            // Gets the activity if mContext has not been set yet.
            if (mContext == null) {
                mContext = getActivity();
            }
            AlertDialog.Builder alpmDialog = new AlertDialog.Builder(mContext);
            alpmDialog.setMessage(mContext.getString(R.string.setting_alpm_dialog_desc))
                    .setTitle(mContext.getString(R.string.setting_alpm_dialog_title))
                    .setCancelable(false)
                    .setNegativeButton(mContext.getString(R.string.bnr_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Resets the switch with the listener detached, so the reset
                                    // does not call sendALPMOnOffSetting(0); mListener is then
                                    // reattached.
                                    mSettingSwitch.setOnCheckedChangeListener(null);
                                    mSettingSwitch.setChecked(!true);
                                    mSettingSwitch.setOnCheckedChangeListener(mListener);
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(mContext.getString(R.string.bnr_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the positive answer saves and sends the "on" state.
                                    sendALPMOnOffSetting(1);
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = alpmDialog.create();
            alert.show();
        }
    }

    /**
     * Maps i to the text written into "alwaysonclock" (1 to "true", 0 to "false"); any other value
     * leaves dataToSend null.
     */
    private void sendALPMOnOffSetting(int i) {
        InputStream xmlFile = null;
        String dataToSend = null;
        String clock_color = null;

        if (i == 1) {
            dataToSend = "true";
        } else if (i == 0) {
            dataToSend = "false";
        }

        String xmlFileName = "settings_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        // With no file, nothing is written and clock_color stays null, but the backend is still
        // called below.
        if (loadfile.exists()) {
            try {
                xmlFile = new BufferedInputStream(new FileInputStream(loadfile));

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = builder.parse(xmlFile, null);

                // the "alwaysonclock" row on/off in the root element
                NodeList nodeOnOffList = document.getElementsByTagName("alwaysonclock");
                Node nodeName = nodeOnOffList.item(0);
                // setTextContent replaces the element's children with the new text.
                nodeName.setTextContent(dataToSend);

                // the "clockcolor" row in the root element
                NodeList nodeColorList = document.getElementsByTagName("clockcolor");
                Node nodecolor = nodeColorList.item(0);
                // The colour is only read here, so it can go to the backend unchanged.
                clock_color = nodecolor.getTextContent();

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(document);
                File f = new File(mContext.getFilesDir().getAbsolutePath() + "/" + "settings_result.xml");
                StreamResult result = new StreamResult(new FileOutputStream(f));
                transformer.transform(source, result);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (xmlFile != null) {
                        xmlFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (BManagerConnectionService.mBackendService != null) {
            // The backend receives i as text, "1" or "0", not the "true"/"false" written to the
            // file; for example, switching off sends "0" with the stored colour.
            BManagerConnectionService.mBackendService.sendAlpmOnOff(Integer.toString(i), clock_color);
        } else {
            Log.d(TAG, "BManagerActivity.getBackendService() is null");
        }
    }
}

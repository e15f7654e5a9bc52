/*
 * Settings screen for the preferred region, breaking-news push alerts, newsletter sign-up,
 * feedback and the Disqus comment login. onCreate binds the views and the region radio group, then
 * calls updateDisqusState, which sets the login texts and attaches the button listeners and the
 * push toggle. updateDisqusState runs again after login or logout to refresh those texts. Network
 * and storage work runs off the main thread: SNS subscription changes and newsletter sign-up in
 * AsyncTasks, and feedback through EwnApiClient callbacks. The newsletter and feedback sections
 * swap their submit control for a progress view until the work finishes.
 */
package com.ixrifen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.net.ResponseCallback;
import com.ixrifen.net.SavedListStore;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SettingsActivity extends BaseActivity {
  private static final String TAG = SettingsActivity.class.getSimpleName();
  /**
   * Static, so the count of taps on the feedback icon carries over when the activity is recreated
   * within the same process.
   */
  private static int clickCount = 0;

  private SavedListStore newsletterService;
  private SegmentedGroup locationGroup;
  private TextView loginNotice;
  private TextView loginDescription;
  private EditText newsletterEmail;
  private ImageView newsletterSubmit;
  private CircleProgressBar newsletterProgress;
  private ToggleButton alertsToggle;
  private ImageView loginSubmit;
  private EditText feedbackInput;
  private Button feedbackSubmit;
  private CircleProgressBar feedbackProgress;
  private ImageView feedbackIcon;

  /**
   * Returns false for null or empty text. Otherwise the whole sequence must match
   * Patterns.EMAIL_ADDRESS, so text without an @ fails.
   */
  public static final boolean isValidEmail(CharSequence target) {
    if (TextUtils.isEmpty(target)) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  protected void updateDisqusState() {
    EwnApp app = (EwnApp)getApplicationContext();
    // The login or logout string is parsed as HTML and then underlined over its full length so it
    // reads as a link.
    Spanned source =
        Html.fromHtml(getString(app.isDisqusLoggedIn() ? R.string.settings_disqus_logout : R.string.settings_disqus_login));
    SpannableString spannableString = new SpannableString(source);
    spannableString.setSpan(new UnderlineSpan(), 0, source.length(), 0);

    loginNotice.setText(spannableString);

    if (app.isDisqusLoggedIn()) {
      loginDescription.setText(" ");
      loginDescription.setVisibility(View.GONE);
    }
    else {
      // When logged out, the trailing "Disqus.com" is coloured and set bold italic. The span runs
      // from the text length minus 10, which is the length of disqusLinkShort, to the end, so the
      // full text must keep ending with that word.
      String disqusFull =
          "Newsdesk Commenting is powered by Disqus. You'll need a login to continue. It's easy, go here Disqus.com";
      String disqusLinkShort = "Disqus.com";
      spannableString = new SpannableString(disqusFull);
      int disqusLinkPos = spannableString.length() - disqusLinkShort.length();
      int disqusLinkEndPos = spannableString.length();
      spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorDisqusBlue)), disqusLinkPos, disqusLinkEndPos,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), disqusLinkPos, disqusLinkEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      loginDescription.setText(spannableString);
      loginDescription.setVisibility(View.VISIBLE);
    }

    // Listeners are reassigned on every call. setOnClickListener replaces the previous listener,
    // so repeated calls do not stack handlers.
    newsletterSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        subscribeNewsletter();
      }
    });
    feedbackSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitFeedback();
      }
    });

    // Shared by the login icon, the notice and the description. When logged out, it starts the
    // login screen with request code 1501, which onActivityResult handles. When logged in, it
    // clears cookies and refreshes the texts.
    View.OnClickListener commentListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EwnApp app = (EwnApp)getApplicationContext();
        if (!app.isDisqusLoggedIn()) {
          // Log user in
          String callbackUrl = getString(R.string.q_k);
          Intent i =
              me.philio.disqus.b_2.c(SettingsActivity.this, callbackUrl, new String[] { "read", "write", "admin" }, "http://m.newsdesk.example/login");
          startActivityForResult(i, 1501);
        } else {
          // log out :-)
          app.clearCookies();
          Toast.makeText(SettingsActivity.this, "You have been logged out.", Toast.LENGTH_SHORT).show();
          updateDisqusState();
        }
      }
    };

    loginSubmit.setOnClickListener(commentListener);
    loginNotice.setOnClickListener(commentListener);
    loginDescription.setOnClickListener(commentListener);

    SharedPreferences settings = getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
    // The toggle is set before its listener is attached. On the first call, loading the stored
    // value (true when never saved) therefore neither rewrites the preference nor changes the
    // subscription.
    Boolean enablePush = settings.getBoolean("EnablePushBreakingNews", true);
    alertsToggle.setChecked(enablePush);
    alertsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context ctx = getApplicationContext();
        SharedPreferences settings = ctx.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE);
        // The preference is saved before the subscription call, so the toggle state stays stored
        // even if updating the subscription fails.
        settings.edit().putBoolean("EnablePushBreakingNews", isChecked).apply();
        try {
          EwnApp app = (EwnApp)getApplication();
          app.trackEventWithLabel("Settings", "Enable Notifications", isChecked ? "True" : "False");
          updatePushSubscription(isChecked);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * Restores the submit button that submitFeedback hid; both response callbacks call it.
   */
  private void showFeedbackSubmit() {
    feedbackProgress.setVisibility(View.INVISIBLE);
    feedbackSubmit.setVisibility(View.VISIBLE);
  }

  /**
   * Runs from onPostExecute on the main thread. It reports success whether or not the address was
   * already listed.
   */
  private void onNewsletterSubscribed() {
    newsletterProgress.setVisibility(View.INVISIBLE);
    newsletterSubmit.setVisibility(View.VISIBLE);
    newsletterEmail.getEditableText().clear();
    Toast.makeText(this, "Success! You have been subscribed.", Toast.LENGTH_SHORT).show();
  }

  /**
   * The request is queued first and the progress view is shown after it. The callbacks arrive
   * later on the main thread and switch the button back, and a success also clears the input.
   */
  private void submitFeedback() {
    String feedback = feedbackInput.getText().toString();
    if (TextUtils.isEmpty(feedback)) {
      Toast.makeText(this, "Please enter a message.", Toast.LENGTH_SHORT).show();
    } else {
      EwnApp.hideKeyboard(this);
      EwnApp app = ((EwnApp)getApplication());
      app.trackEvent("Settings", "Submit Feedback");
      EwnApiClient apiClient = EwnApiClient.getInstance(this);
      apiClient.submitFeedback(TAG, feedback, new ResponseCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean o) {
          feedbackInput.getEditableText().clear();
          Toast.makeText(SettingsActivity.this, "Success! Thank you for your feedback :)", Toast.LENGTH_SHORT).show();
          showFeedbackSubmit();
        }

        @Override
        public void onError(VolleyError error) {
          showFeedbackSubmit();
          Toast.makeText(SettingsActivity.this, "A problem has occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
      });
      feedbackProgress.setVisibility(View.VISIBLE);
      feedbackSubmit.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Runs in an AsyncTask because the SNS calls block on the network. Subscribing stores the
   * returned subscription ARN under AmazonSubscriptionArn. Unsubscribing uses that stored ARN and
   * then saves an empty string, so a second disable finds nothing and returns early. An empty
   * topic resource skips everything. If an exception occurs, it is printed and the stored ARN
   * keeps its old value.
   */
  private void updatePushSubscription(final boolean enabled) {
    AsyncTask subscribeTask = new AsyncTask() {
      @Override
      protected Object doInBackground(Object[] params) {
        try {
          EwnApp app = (EwnApp)getApplication();
          String endpointArn = app.getPreference("AmazonSnsEndpointArn");
          String topicArn = getString(R.string.sns_topic_breakingnews);
          if (TextUtils.isEmpty(topicArn)) {
            return null;
          }
          // Both values pass through h.a.a.a.a_2.a and then Base64 and UTF-8 decoding. A failure
          // at any step ends in the catch block.
          String accessToken = h.a.a.a.a_2.a(getString(R.string.aws_a));
          String secretKey = h.a.a.a.a_2.a(getString(R.string.aws_s));

          byte[] accessTokenData = Base64.decode(accessToken, Base64.DEFAULT);
          String accessKey = new String(accessTokenData, "UTF-8");
          byte[] secretKeyData = Base64.decode(secretKey, Base64.DEFAULT);
          String secret = new String(secretKeyData, "UTF-8");
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secret);

          AmazonSNSClient snsClient = new AmazonSNSClient(credentials);
          String subscriptionArn;

          // Protocol "application" subscribes the endpoint ARN read from the AmazonSnsEndpointArn
          // preference to the breaking-news topic.
          if (enabled) {
            SubscribeRequest subscribe = new SubscribeRequest();
            subscribe.setEndpoint(endpointArn);
            subscribe.setTopicArn(topicArn);
            subscribe.setProtocol("application");

            subscriptionArn = snsClient.subscribe(subscribe).getSubscriptionArn();
          } else {
            subscriptionArn = app.getPreference("AmazonSubscriptionArn");
            if (TextUtils.isEmpty(subscriptionArn)) {
              return null;
            }
            UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest();
            unsubscribeRequest.setSubscriptionArn(subscriptionArn);
            snsClient.unsubscribe(unsubscribeRequest);
            subscriptionArn = "";
          }

          app.savePreference("AmazonSubscriptionArn", subscriptionArn);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return true;
      }
    };

    subscribeTask.execute(null, null, null);
  }

  /**
   * An empty field and an address that fails isValidEmail get the same prompt. Only a valid
   * address starts NewsletterSubscribeTask and swaps the submit icon for the progress view.
   */
  private void subscribeNewsletter() {
    String email = newsletterEmail.getText().toString();
    if (TextUtils.isEmpty(email)) {
      Toast.makeText(this, "Please enter an email.", Toast.LENGTH_SHORT).show();
    } else if (!isValidEmail(email)) {
      Toast.makeText(this, "Please enter an email.", Toast.LENGTH_SHORT).show();
    } else {
      EwnApp.hideKeyboard(this);
      EwnApp app = ((EwnApp)getApplication());
      app.trackEvent("Settings", "Subscribe Newsletter");
      NewsletterSubscribeTask task = new NewsletterSubscribeTask();
      task.execute(email);
      newsletterProgress.setVisibility(View.VISIBLE);
      newsletterSubmit.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    EwnApp app = (EwnApp)getApplication();
    app.trackScreen("Settings");
    newsletterService = new SavedListStore(this);

    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setTitle("SETTINGS");

    locationGroup = (SegmentedGroup)findViewById(R.id.sgLocation);
    // A stored "cpt" selects the CPT button. Any other value, including none, selects JHB and
    // stores "gp", so after this the preference holds one of those two codes.
    String pref = app.getPreference("PreferredLocation");
    if ("cpt".equals(pref)) {
      RadioButton rb = (RadioButton)findViewById(R.id.rbLocationCPT);
      rb.setChecked(true);
      app.savePreference("PreferredLocation", "cpt");
    } else {
      RadioButton rb = (RadioButton)findViewById(R.id.rbLocationJHB);
      rb.setChecked(true);
      app.savePreference("PreferredLocation", "gp");
    }

    // Attached after the initial setChecked, so restoring the selection does not fire it. Only a
    // button reported as checked is saved: the CPT id stores "cpt" and every other id stores "gp".
    locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean isChecked = ((RadioButton)group.findViewById(checkedId)).isChecked();
        if (isChecked) {
          String pref = "gp";
          if (R.id.rbLocationCPT == checkedId) {
            pref = "cpt";
          }
          app.savePreference("PreferredLocation", pref);
        }
      }
    });

    loginNotice = (TextView)findViewById(R.id.tvSettingsLoginNotice);
    loginDescription = (TextView)findViewById(R.id.tvSettingsLoginDescription);

    newsletterEmail = (EditText)findViewById(R.id.editSettingsNewsletterEmail);
    newsletterSubmit = (ImageView)findViewById(R.id.imgSettingsNewsletterSubmit);
    newsletterProgress = (CircleProgressBar)findViewById(R.id.pbSettingsNewsletter);
    alertsToggle = (ToggleButton)findViewById(R.id.tbtnSettingsAlertsSubmit);
    loginSubmit = (ImageView)findViewById(R.id.imgSettingsLoginSubmit);

    feedbackInput = (EditText)findViewById(R.id.editSettingsFeedback);
    feedbackSubmit = (Button)findViewById(R.id.imgSettingsFeedbackSubmit);
    feedbackProgress = (CircleProgressBar)findViewById(R.id.pbSettingsFeedback);
    feedbackIcon = (ImageView)findViewById(R.id.icoSettingsFeedback);

    // From the sixth tap on (clickCount above 5), the GcmToken preference is copied into the
    // feedback field. Taps one to five do nothing.
    feedbackIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ++clickCount;
        if (clickCount > 5) {
          String gcmToken = app.getPreference("GcmToken");
          feedbackInput.setText(gcmToken);
        }
      }
    });

    // Must run after all the views above are found, since it sets their texts and listeners.
    updateDisqusState();
  }

  /**
   * Only request code 1501, the login started by the comment listener, is handled here; other
   * codes go to the superclass. The token's d value is stored even when empty, and only a
   * non-empty value reports login and refreshes the texts.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != 1501) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    if (resultCode == Activity.RESULT_OK) {
      me.philio.disqus.e.a.a.a_2 accessToken = data.getParcelableExtra("access_token");
      ((EwnApp)getApplicationContext()).setDisqusAuthToken(accessToken.d);

      if (!TextUtils.isEmpty(accessToken.d)) {
        Toast.makeText(SettingsActivity.this, "Success! You have been logged in.", Toast.LENGTH_SHORT).show();
        updateDisqusState();
      } else {
        Toast.makeText(SettingsActivity.this, "Login cancelled.", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, "Login cancelled.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The toolbar's up arrow behaves like the back button.
    if (itemId == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sign-up runs off the main thread. addEntry is called only when isListed returns false for the
   * address.
   */
  private class NewsletterSubscribeTask extends AsyncTask<String, Void, Void> {
    /**
     * The address arrives as params[0], from the single argument subscribeNewsletter passes to
     * execute.
     */
    @Override protected Void doInBackground(String... params) {
      String email = params[0];

      if (!newsletterService.isListed(email)) {
        newsletterService.addEntry(email);
      }
      return null;
    }

    /**
     * onPostExecute runs on the main thread, where the views may be touched.
     */
    @Override protected void onPostExecute(Void result) {
      onNewsletterSubscribed();
    }

    @Override protected void onProgressUpdate(Void... values) {

    }
  }
}

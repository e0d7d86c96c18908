/*
 * Signs the user in with Facebook, turns the Facebook access token into a Firebase credential, and
 * after a successful Firebase sign-in copies profile fields to the user's node in the realtime
 * database and to default shared preferences. It then attaches value listeners to the user's
 * remote favorites and notes. On each delivery, the code uploads local rows that have no
 * firebase_id, reconciles every remote child with the newest local row for the same word by
 * comparing created_at and deleted_at times, and deletes local rows whose remote node no longer
 * exists. For favorites all three steps sit in the SignInTask callback; for notes the upload and
 * the removal run directly in the listener, before the task starts. Four boolean fields shared by
 * both listeners decide when the loading layout is hidden and the activity finishes, and onDestroy
 * detaches the listeners and cancels the tasks held in fields.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Favorite;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.provider.DictionaryProvider;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.provider.NoteContract;
import info.hoang8f.jdict.provider.SyncListener;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.ImageStore;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.NoteUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * Hosts the Facebook login and logout buttons and a sync progress layout. The fields below are
 * shared by the Facebook callback, the two Firebase value listeners, the SignInTask callbacks and
 * onDestroy, so a change to one path can affect when the others finish.
 */
public class SigninActivity extends AppCompatActivity {

    /**
     * Starts this screen with a plain explicit intent and no extras. Under the platform rule, a
     * non-activity context would need FLAG_ACTIVITY_NEW_TASK, and that flag is not added here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SigninActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created in onCreate and handed every activity result in onActivityResult. Without that
     * forwarding, the Facebook callback registered in onCreate never runs.
     */
    private CallbackManager callbackManager;
    /**
     * The login button starts the Facebook flow. The logout button opens a dialog whose two
     * choices both end in signOut.
     */
    private AppCompatButton facebookLoginButton, facebookLogoutButton;
    /**
     * updateView keeps exactly one of logoutLayout and loginLayout visible. It shows the logout
     * layout when a Firebase user is present and the login layout otherwise.
     */
    private RelativeLayout logoutLayout;
    RelativeLayout loginLayout;
    /**
     * Made visible when Facebook login succeeds. It stays up until all four flags are true and the
     * activity finishes, or until one of the Firebase failure paths hides it again.
     */
    RelativeLayout syncLoadingLayout;

    /**
     * This is the default shared preferences store, the same one the PreferenceManager calls
     * inside the sign-in callback write to. Writes through either handle therefore land in one
     * file.
     */
    SharedPreferences preferences;
    /**
     * Assigned in onCreate before the first updateView. Every later sign-in and sign-out goes
     * through this instance.
     */
    FirebaseAuth firebaseAuth = null;

    /**
     * These four flags gate finish(). noteSynced and favoriteSynced are set in the matching
     * onSignedOut callbacks, noteSynced also on the note error path. dataLoaded is set after
     * either sync task is started. favoriteDownloaded is set after the favorite task starts.
     */
    boolean noteSynced = false;
    boolean dataLoaded = false;
    boolean favoriteSynced = false;
    boolean favoriteDownloaded = false;

    /**
     * Each onDataChange call replaces these with a new task. onDestroy cancels only the tasks
     * these fields hold at that moment.
     */
    SignInTask noteSyncTask;
    SignInTask favoriteSyncTask;
    /**
     * Kept in fields so onDestroy can detach them. A listener added with addValueEventListener
     * keeps being called on every change under its reference until it is removed.
     */
    ValueEventListener noteListener;
    ValueEventListener favoriteListener;
    /**
     * Assigned in the Firebase success branch just before their listeners are attached, so they
     * stay null if sign-in never succeeds. The listeners also read them as the target of
     * upsertWord.
     */
    DatabaseReference noteReference;
    DatabaseReference favoriteReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        loginLayout = (RelativeLayout) findViewById(R.id.rl_login_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout_layout);
        facebookLoginButton = (AppCompatButton) findViewById(R.id.bt_facebook_login);
        facebookLogoutButton = (AppCompatButton) findViewById(R.id.bt_facebook_logout);
        syncLoadingLayout = (RelativeLayout) findViewById(R.id.layout_sync_loading);

        // setup ActionBar
        ActionBar actionBar = getSupportActionBar();
        // Guards against a theme that provides no action bar. updateView below calls
        // getSupportActionBar without this check.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        firebaseAuth = FirebaseAuth.getInstance();
        // A session kept by Firebase from an earlier sign-in shows the logout layout at once. A
        // null user shows the login layout.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        updateView(currentUser);

        // Facebook login callback
        callbackManager = CallbackManager.Factory.create();

        // Binds the result handler to the shared LoginManager through this callbackManager.
        // Results arrive only because onActivityResult forwards them.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // show loading layout
                syncLoadingLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);

                // Only the Facebook access token string goes into the Firebase credential. No
                // other field of the login result is used.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                // The completion listener is registered with this activity, so the Tasks API drops
                // it when the activity stops. The cancel and failure listeners further down are
                // registered without an activity.
                firebaseAuth
                        .signInWithCredential(credential)
                        .addOnCompleteListener(
                                SigninActivity.this,
                                new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            // After a successful signInWithCredential, this is the
                                            // newly signed-in user. The code below dereferences it
                                            // without a null check.
                                            final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                                            FirebaseDbHelper mFirebaseDbHelper = FirebaseDbHelper.getInstance();
                                            // Profile fields are written under this node as
                                            // <uid>/<field>. One setValue call is made per field
                                            // that is present.
                                            DatabaseReference userRef = mFirebaseDbHelper.childRef(FirebaseDbHelper.USERS);

                                            String email = firebaseUser.getEmail();
                                            String name = firebaseUser.getDisplayName();
                                            String phone = firebaseUser.getPhoneNumber();
                                            String avatarUrl = String.valueOf(firebaseUser.getPhotoUrl());
                                            String facebookId = "";

                                            // The first provider entry with id "facebook.com"
                                            // overrides name, email and photo URL, even when its
                                            // values are null, and supplies facebookId from its
                                            // uid. Example: a Firebase user with email a whose
                                            // Facebook entry has email b stores b. Without such an
                                            // entry, facebookId stays empty and the Firebase
                                            // user's own values are kept.
                                            for (UserInfo user : firebaseUser.getProviderData()) {
                                                if (user.getProviderId().equals("facebook.com")) {
                                                    facebookId = user.getUid();
                                                    name = user.getDisplayName();
                                                    email = user.getEmail();
                                                    avatarUrl = String.valueOf(user.getPhotoUrl());
                                                    break;
                                                }
                                            }

                                            // Email, name and avatar go both to the database and
                                            // to preferences under the same key constants. Phone
                                            // and Facebook id go only to the database. Each field
                                            // is skipped when absent, and name is checked only for
                                            // null, so an empty name is still written.
                                            if (email != null && !email.isEmpty()) {
                                                userRef.child(firebaseUser.getUid())
                                                        .child(FirebaseDbHelper.EMAIL).setValue(email);
                                                PreferenceManager.getDefaultSharedPreferences(SigninActivity.this)
                                                        .edit()
                                                        .putString(FirebaseDbHelper.EMAIL, email)
                                                        .apply();
                                            }
                                            if (phone != null && !phone.isEmpty()) {
                                                userRef.child(firebaseUser.getUid())
                                                        .child(FirebaseDbHelper.PHONE).setValue(phone);
                                            }
                                            // facebookId starts as the empty string. isEmpty
                                            // therefore tells whether the loop above found a
                                            // Facebook provider entry.
                                            if (!facebookId.isEmpty()) {
                                                userRef.child(firebaseUser.getUid())
                                                        .child(FirebaseDbHelper.FACEBOOK_ID)
                                                        .setValue(facebookId);
                                            }
                                            if (name != null) {
                                                userRef.child(firebaseUser.getUid())
                                                        .child(FirebaseDbHelper.NAME).setValue(name);
                                                PreferenceManager.getDefaultSharedPreferences(SigninActivity.this)
                                                        .edit()
                                                        .putString(FirebaseDbHelper.NAME, name)
                                                        .apply();
                                            }
                                            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                                                userRef.child(firebaseUser.getUid())
                                                        .child(FirebaseDbHelper.AVATAR_URL).setValue(avatarUrl);
                                                PreferenceManager.getDefaultSharedPreferences(SigninActivity.this)
                                                        .edit()
                                                        .putString(FirebaseDbHelper.AVATAR_URL, avatarUrl)
                                                        .apply();
                                            }
                                            // set avatar_url
                                            preferences.edit()
                                                    .putString("avatar_url", String.valueOf(firebaseUser.getPhotoUrl()))
                                                    .putString("email", firebaseUser.getEmail())
                                                    .apply();

                                            // download avatar image and save to storage
                                            ImageStore.downloadAndSave(getFilesDir(), null, String.valueOf(firebaseUser.getPhotoUrl()));

                                            // keepSynced(true) makes the Firebase client keep its
                                            // local copy of everything under the user node
                                            // current, even while no listener is attached to those
                                            // paths.
                                            FirebaseDbHelper.getInstance().getUserRef(firebaseUser.getUid()).keepSynced(true);

                                            favoriteReference = FirebaseDbHelper.getInstance().getUserFavoritesRef(firebaseUser.getUid());
                                            // Firebase calls this once with the current favorites
                                            // and again after every later change, including the
                                            // writes the reconciliation itself makes. Each call
                                            // starts a new SignInTask with that snapshot and
                                            // updates the completion flags.
                                            favoriteListener = new ValueEventListener() {
                                                @Override
                                                public void onDataChange(final DataSnapshot favoriteSnapshot) {
                                                    // The task gets this activity, the signed-in user
                                                    // and this callback, and receives favoriteSnapshot
                                                    // through execute below. onSignedIn does the merge
                                                    // work, and onSignedOut marks the favorite side as
                                                    // done.
                                                    favoriteSyncTask = new SignInTask(SigninActivity.this, firebaseUser, new SignInCallback() {
                                                        @Override
                                                        public void onSignedIn(FirebaseUser currentUser, DataSnapshot currentSnapshot) {
                                                            // Remote to local: for every remote favorite, its
                                                            // deleted_at and created_at are compared with the
                                                            // newest local row for the same word. The older side
                                                            // gives way, and both stores are changed to agree.
                                                            for (DataSnapshot wordSnapshot : currentSnapshot.getChildren()) {
                                                                String deleted = wordSnapshot.child("deleted_at").getValue(String.class);
                                                                // A missing deleted_at yields 0. That value is only
                                                                // read inside the branch where deleted is non-null,
                                                                // so the 0 never decides a case.
                                                                Long deletedAt = deleted != null ? DateUtils.parseDate(deleted).getTime() : 0L;
                                                                String createdAt = wordSnapshot.child("created_at").getValue(String.class);
                                                                // created_at is parsed without a null check. Every
                                                                // remote favorite is therefore expected to carry
                                                                // one.
                                                                Long created = DateUtils.parseDate(createdAt).getTime();
                                                                String sync = wordSnapshot.child("sync_at").getValue(String.class);
                                                                Date sya = sync != null ? DateUtils.parseDate(sync) : null;
                                                                // A remote entry without sync_at gets the current
                                                                // time written remotely. The local sync variable
                                                                // stays null for the rest of this pass, so local
                                                                // rows inserted or updated below receive a null
                                                                // sync_at.
                                                                if (sya == null) {
                                                                    Date curDate = new Date();
                                                                    wordSnapshot.child("sync_at").getRef().setValue(DateUtils.formatDate(curDate));
                                                                }
                                                                String word = wordSnapshot.child("word").getValue(String.class);
                                                                Long dictIndex = wordSnapshot.child("dict_index").getValue(Long.class);
                                                                String content = wordSnapshot.child("content").getValue(String.class);
                                                                String firebaseId = wordSnapshot.getKey();
                                                                Favorite favorite = null;
                                                                // Local rows for the word are sorted newest
                                                                // created_at first, and only the first row is read.
                                                                // When duplicates exist, the newest row alone
                                                                // decides the case.
                                                                Cursor cursor = managedQuery(FavoriteContract.CONTENT_URI, null, "word = ?", new String[]{String.valueOf(word)}, "created_at desc");
                                                                if (cursor != null) {
                                                                    if (cursor.moveToFirst()) {
                                                                        favorite = new Favorite(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("word")), cursor.getString(cursor.getColumnIndex("content")), DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("created_at"))), DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("deleted_at"))), cursor.getInt(cursor.getColumnIndex("dict_index")));
                                                                    }
                                                                    // stopManagingCursor takes the cursor off the
                                                                    // activity's managed list before it is closed here.
                                                                    // Otherwise the activity would still hold it for its
                                                                    // own lifecycle handling.
                                                                    stopManagingCursor(cursor);
                                                                    cursor.close();
                                                                }
                                                                if (deleted != null) {
                                                                    // A remote tombstone with no local row has nothing
                                                                    // left to delete locally. Only the remote node is
                                                                    // removed.
                                                                    if (favorite == null) {
                                                                        wordSnapshot.getRef().removeValue();
                                                                    } else {
                                                                        // Both sides are already deleted, so the local rows
                                                                        // for the word and the remote node are both removed.
                                                                        if (favorite.getDeletedAt() != null) {
                                                                            getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                            wordSnapshot.getRef().removeValue();
                                                                        } else {
                                                                            // Local row live, remote deleted: the later event
                                                                            // wins. Example: local created 1000 ms and remote
                                                                            // deleted 2000 ms gives 1000 <= 2000, so both sides
                                                                            // are removed; a tie also deletes. With local
                                                                            // created 3000 ms, the else branch revives the
                                                                            // remote entry.
                                                                            if (favorite.getCreated().getTime() <= deletedAt) {
                                                                                // downloaded delete is newer, delete it from local
                                                                                getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                                wordSnapshot.getRef().removeValue();
                                                                            } else {
                                                                                // Revives the remote entry. It clears deleted_at,
                                                                                // copies the local created_at up, and stamps sync_at
                                                                                // with the current time.
                                                                                wordSnapshot.child("deleted_at").getRef().removeValue();
                                                                                wordSnapshot.child("created_at").getRef()
                                                                                        .setValue(DateUtils.formatDate(favorite.getCreated()));
                                                                                wordSnapshot.child("sync_at").getRef().setValue(DateUtils.formatDate(new Date()));
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    if (favorite == null) {
                                                                        // A remote favorite with no local row is inserted
                                                                        // through saveHistoryEntry with the remote times and
                                                                        // key. dictIndex is unboxed here, so the remote
                                                                        // child must carry dict_index on this path.
                                                                        NoteUtils.saveHistoryEntry(getApplicationContext(), word, content, firebaseId, createdAt, sync, null, dictIndex.intValue());
                                                                    } else if (favorite.getDeletedAt() != null) {
                                                                        // Local tombstone, remote live. Example: local
                                                                        // deleted 5000 ms and remote created 6000 ms gives
                                                                        // 5000 < 6000, so the local row is undeleted and
                                                                        // takes the remote created_at and sync_at. An equal
                                                                        // or later local delete removes both sides instead.
                                                                        if (favorite.getDeletedAt().getTime() < created) {
                                                                            ContentValues values = new ContentValues();
                                                                            values.putNull("deleted_at");
                                                                            values.put("created_at", createdAt);
                                                                            values.put("sync_at", sync);
                                                                            getContentResolver().update(FavoriteContract.CONTENT_URI, values,
                                                                                    "word = ?", new String[]{String.valueOf(word)});
                                                                        } else {
                                                                            getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                            wordSnapshot.getRef().removeValue();
                                                                        }

                                                                    } else {
                                                                        // Both sides live: the later created_at ends up on
                                                                        // both. Example: local 7000 ms and remote 8000 ms
                                                                        // updates the local row to the remote times. Local
                                                                        // 9000 ms writes 9000 to the remote created_at
                                                                        // instead.
                                                                        if (favorite.getCreated().getTime() <= created) {
                                                                            ContentValues values = new ContentValues();
                                                                            values.put("created_at", createdAt);
                                                                            values.put("sync_at", sync);
                                                                            getContentResolver().update(FavoriteContract.CONTENT_URI, values,
                                                                                    "word = ?", new String[]{String.valueOf(word)});
                                                                        } else {
                                                                            wordSnapshot.child("created_at").getRef().setValue(DateUtils.formatDate(favorite.getCreated()));
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // These are the reference and the snapshot given to
                                                            // the outer listener. That snapshot holds the data
                                                            // as delivered, so it does not show the removals and
                                                            // writes made by the loop above.
                                                            DatabaseReference userFavoriteRef = favoriteReference;
                                                            DataSnapshot userFavoriteSnapshot = favoriteSnapshot;

                                                            // upload local favorites that were never synced
                                                            Cursor cursor = managedQuery(FavoriteContract.CONTENT_URI, null, "firebase_id is NULL", null, "_id desc");
                                                            // This try has no catch. An exception during the
                                                            // upload closes the cursor in finally and leaves
                                                            // onSignedIn, so the stale-row check below is
                                                            // skipped for this pass.
                                                            try {
                                                                if (cursor != null) {
                                                                    // Each row without a firebase_id is uploaded with
                                                                    // the current time as its sync time, along with its
                                                                    // stored created_at and deleted_at.
                                                                    while (cursor.moveToNext()) {
                                                                        Date currentTime = new Date();
                                                                        // rowId is final so the SyncListener can write the
                                                                        // new remote key back to exactly this row, even
                                                                        // though onSynced runs later.
                                                                        final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                                                                        Favorite favorite = new Favorite(cursor.getString(cursor.getColumnIndex("word")), cursor.getString(cursor.getColumnIndex("content")));
                                                                        int type = cursor.getInt(cursor.getColumnIndex("dict_index"));
                                                                        // Rows with dict_index 2 are resolved through the
                                                                        // kanji database and uploaded with kind 2 and the
                                                                        // kanji's own id and meaning. All other rows go
                                                                        // through DictionaryProvider, which supplies word,
                                                                        // id, kind and meaning.
                                                                        if (type == 2) {
                                                                            KanjiResultList kanjis = KanjiDbManager.getInstance(SigninActivity.this).searchKanji(favorite.getWord());
                                                                            NhatHan kanji = kanjis.isEmpty() ? null : kanjis.get(0);
                                                                            // A kanji that the kanji database does not hold is skipped, as an unresolved
                                                                            // word is below.
                                                                            if (kanji != null) FirebaseDbHelper.getInstance().upsertWord(
                                                                                    userFavoriteRef, userFavoriteSnapshot,
                                                                                    new SyncListener() {
                                                                                        @Override
                                                                                        public void onSynced(String syncId, String createdAt, String syncAt) {
                                                                                            // Storing the remote key in firebase_id takes the
                                                                                            // row out of the "firebase_id is NULL" query, so it
                                                                                            // is not uploaded again. It also puts the row into
                                                                                            // the stale-row check below.
                                                                                            ContentValues values = new ContentValues();
                                                                                            values.put("firebase_id", syncId);
                                                                                            getContentResolver().update(FavoriteContract.CONTENT_URI, values,
                                                                                                    "_id = '" + rowId + "'", null);
                                                                                        }
                                                                                    }, null,
                                                                                    kanji.getKanji(),
                                                                                    kanji.getId(),
                                                                                    2,
                                                                                    kanji.getMeaning(),
                                                                                    null,
                                                                                    cursor.getString(cursor.getColumnIndex("created_at")),
                                                                                    DateUtils.formatDate(currentTime),
                                                                                    cursor.getString(cursor.getColumnIndex("deleted_at"))
                                                                            );
                                                                        } else {
                                                                            // A row that DictionaryProvider cannot resolve is
                                                                            // skipped and keeps a null firebase_id. The same
                                                                            // query picks it up again on the next delivery.
                                                                            EntryBase entry = DictionaryProvider.getFavoriteEntry(SigninActivity.this, favorite);
                                                                            if (entry != null) {
                                                                                FirebaseDbHelper.getInstance().upsertWord(
                                                                                        userFavoriteRef, userFavoriteSnapshot,
                                                                                        new SyncListener() {
                                                                                            @Override
                                                                                            public void onSynced(String syncId, String createdAt, String syncAt) {
                                                                                                ContentValues values = new ContentValues();
                                                                                                values.put("firebase_id", syncId);
                                                                                                getContentResolver().update(FavoriteContract.CONTENT_URI, values,
                                                                                                        "_id = '" + rowId + "'", null);
                                                                                            }
                                                                                        }, null,
                                                                                        entry.getWord(),
                                                                                        entry.getId(),
                                                                                        entry.getKind(),
                                                                                        entry.getMeaning(),
                                                                                        null,
                                                                                        cursor.getString(cursor.getColumnIndex("created_at")),
                                                                                        DateUtils.formatDate(currentTime),
                                                                                        cursor.getString(cursor.getColumnIndex("deleted_at"))
                                                                                );
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } finally {
                                                                // Closing in finally, after stopManagingCursor,
                                                                // releases the cursor whether the loop ended
                                                                // normally or threw.
                                                                if (cursor != null) {
                                                                    stopManagingCursor(cursor);
                                                                    cursor.close();
                                                                }
                                                            }

                                                            // remove local favorites that no longer exist remotely
                                                            Cursor allCursor = managedQuery(FavoriteContract.CONTENT_URI, null, "firebase_id IS NOT NULL", null, "_id desc");
                                                            // For each local row that has a firebase_id, a
                                                            // one-shot read of that remote child decides whether
                                                            // the row is stale. The reads complete
                                                            // asynchronously, so deletions can land after
                                                            // onSignedIn has returned.
                                                            try {
                                                                if (allCursor != null) {
                                                                    while (allCursor.moveToNext()) {
                                                                        final String firebaseId = allCursor.getString(allCursor.getColumnIndex("firebase_id"));
                                                                        if (firebaseId != null) {
                                                                            // This path uses the user passed to onSignedIn,
                                                                            // while the notes version uses firebaseUser captured
                                                                            // from sign-in.
                                                                            FirebaseDbHelper.getInstance()
                                                                                    .getUserFavoritesRef(currentUser.getUid())
                                                                                    .child(firebaseId)
                                                                                    .addListenerForSingleValueEvent(
                                                                                            new ValueEventListener() {
                                                                                                @Override
                                                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                                                    // exists() is false when nothing is stored at that
                                                                                                    // key, for example after the tombstone handling
                                                                                                    // above removed it. Every local row with that
                                                                                                    // firebase_id is then deleted.
                                                                                                    if (!dataSnapshot.exists()) {
                                                                                                        getContentResolver().delete(FavoriteContract.CONTENT_URI, "firebase_id = ?", new String[]{firebaseId});
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void onCancelled(DatabaseError databaseError) {
                                                                                                }
                                                                                            });
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Exceptions from this loop are logged to
                                                                // Crashlytics instead of propagating. The finally
                                                                // block still closes the cursor.
                                                                Crashlytics.logException(e);
                                                            } finally {
                                                                if (allCursor != null) {
                                                                    stopManagingCursor(allCursor);
                                                                    allCursor.close();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onSignedOut() {
                                                            favoriteSynced = true;
                                                            if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                                syncLoadingLayout.setVisibility(View.GONE);
                                                                Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                                finish();
                                                            }

                                                            NoteUtils.saveSyncTime(SigninActivity.this, "favorite");
                                                        }
                                                    });
                                                    // The snapshot from this delivery is handed to the
                                                    // task. dataLoaded is set right after, whether or
                                                    // not the task has done any work yet.
                                                    favoriteSyncTask.execute(favoriteSnapshot);
                                                    dataLoaded = true;
                                                    if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                        syncLoadingLayout.setVisibility(View.GONE);
                                                        Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                    // The favorite sync time is saved when the task
                                                    // starts, and saved again in onSignedOut.
                                                    NoteUtils.saveSyncTime(SigninActivity.this, "favorite");
                                                    favoriteDownloaded = true;
                                                    if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                        syncLoadingLayout.setVisibility(View.GONE);
                                                        Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError firebaseError) {
                                                }
                                            };

                                            // Attaching the listener triggers the first
                                            // onDataChange with the current remote favorites, and
                                            // Firebase keeps calling it on later changes.
                                            favoriteReference.addValueEventListener(favoriteListener);

                                            noteReference = FirebaseDbHelper.getInstance()
                                                    .getUserNotesRef(firebaseUser.getUid());
                                            // On each delivery, unsynced local notes are uploaded
                                            // and stale local notes are checked directly in this
                                            // method. Only then does the task start that merges
                                            // remote notes into local rows.
                                            noteListener = new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot noteSnapshot) {
                                                    // These are the reference and the snapshot as
                                                    // delivered. upsertWord receives them for every
                                                    // uploaded note.
                                                    DatabaseReference userNoteRef = noteReference;
                                                    DataSnapshot userNoteSnapshot = noteSnapshot;

                                                    // upload local notes that were never synced
                                                    Cursor cursor = managedQuery(NoteContract.CONTENT_URI, null, "firebase_id IS NULL", null, "_id desc");
                                                    try {
                                                        if (cursor != null) {
                                                            // Same upload as the favorites, except that the
                                                            // user's note text is sent with each entry.
                                                            while (cursor.moveToNext()) {
                                                                Date currentTime = new Date();
                                                                final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                                                                Note note = NoteUtils.cursorToNote(cursor);
                                                                if (note.getDictIndex().longValue() == 2L) {
                                                                    // get(0) throws on an empty search result. The catch
                                                                    // below logs the exception, and no later rows are
                                                                    // uploaded in this pass.
                                                                    NhatHan kanji = KanjiDbManager.getInstance(SigninActivity.this).searchKanji(note.getWord()).get(0);
                                                                    FirebaseDbHelper.getInstance().upsertWord(
                                                                            userNoteRef, userNoteSnapshot,
                                                                            new SyncListener() {
                                                                                @Override
                                                                                public void onSynced(String syncId, String createdAt, String syncAt) {
                                                                                    ContentValues values = new ContentValues();
                                                                                    values.put("firebase_id", syncId);
                                                                                    getContentResolver().update(NoteContract.CONTENT_URI, values,
                                                                                            "_id = '" + rowId + "'", null);
                                                                                }
                                                                            }, null,
                                                                            kanji.getKanji(),
                                                                            kanji.getId(),
                                                                            2,
                                                                            kanji.getMeaning(),
                                                                            note.getNote(),
                                                                            cursor.getString(cursor.getColumnIndex("created_at")),
                                                                            DateUtils.formatDate(currentTime),
                                                                            cursor.getString(cursor.getColumnIndex("deleted_at"))
                                                                    );
                                                                } else {
                                                                    // An exception from this lookup or from the upload
                                                                    // ends the loop through the catch below. Rows not
                                                                    // reached keep a null firebase_id and are tried
                                                                    // again on the next delivery.
                                                                    EntryBase entry = DictionaryProvider.getNoteEntry(SigninActivity.this, note);
                                                                    FirebaseDbHelper.getInstance().upsertWord(
                                                                            userNoteRef, userNoteSnapshot,
                                                                            new SyncListener() {
                                                                                @Override
                                                                                public void onSynced(String syncId, String createdAt, String syncAt) {
                                                                                    ContentValues values = new ContentValues();
                                                                                    values.put("firebase_id", syncId);
                                                                                    getContentResolver().update(NoteContract.CONTENT_URI, values,
                                                                                            "_id = '" + rowId + "'", null);
                                                                                }
                                                                            }, null,
                                                                            entry.getWord(),
                                                                            entry.getId(),
                                                                            entry.getKind(),
                                                                            entry.getMeaning(),
                                                                            note.getNote(),
                                                                            cursor.getString(cursor.getColumnIndex("created_at")),
                                                                            DateUtils.formatDate(currentTime),
                                                                            cursor.getString(cursor.getColumnIndex("deleted_at"))
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // The exception is logged, and the finally block
                                                        // closes the cursor. The stale-note check and the
                                                        // task below still run.
                                                        Crashlytics.logException(e);
                                                    } finally {
                                                        if (cursor != null) {
                                                            stopManagingCursor(cursor);
                                                            cursor.close();
                                                        }
                                                    }

                                                    // remove local notes that no longer exist remotely
                                                    Cursor allCursor = managedQuery(NoteContract.CONTENT_URI, null, "firebase_id IS NOT NULL", null, "_id desc");
                                                    // For each local note that has a firebase_id, a
                                                    // one-shot read of the remote child follows. A
                                                    // missing child deletes the local rows carrying that
                                                    // id.
                                                    try {
                                                        if (allCursor != null) {
                                                            while (allCursor.moveToNext()) {
                                                                final String firebaseId = allCursor.getString(allCursor.getColumnIndex("firebase_id"));
                                                                if (firebaseId != null) {
                                                                    FirebaseDbHelper.getInstance()
                                                                            .getUserNotesRef(firebaseUser.getUid())
                                                                            .child(firebaseId)
                                                                            .addListenerForSingleValueEvent(
                                                                                    new ValueEventListener() {
                                                                                        @Override
                                                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                                                            if (!dataSnapshot.exists()) {
                                                                                                getContentResolver().delete(NoteContract.CONTENT_URI, "firebase_id = ?", new String[]{firebaseId});
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onCancelled(DatabaseError databaseError) {
                                                                                        }
                                                                                    });
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // stop checking; the cursor is closed below
                                                        Crashlytics.logException(e);
                                                    } finally {
                                                        if (allCursor != null) {
                                                            stopManagingCursor(allCursor);
                                                            allCursor.close();
                                                        }
                                                    }

                                                    // Started only after the upload and the stale-row
                                                    // reads have been issued for this delivery.
                                                    noteSyncTask = new SignInTask(SigninActivity.this, firebaseUser, new SignInCallback() {
                                                        @Override
                                                        public void onSignedIn(FirebaseUser currentUser, DataSnapshot currentSnapshot) {
                                                            // Same decision table as the favorites. In addition,
                                                            // every remote note removal also removes the
                                                            // matching "words" entry, and the winning side's
                                                            // note text is carried to the other side.
                                                            for (DataSnapshot wordSnapshot : currentSnapshot.getChildren()) {
                                                                String deleted = wordSnapshot.child("deleted_at").getValue(String.class);
                                                                // A missing deleted_at yields null here, not 0.
                                                                // deletedAt is unboxed only in the branch where
                                                                // deleted is non-null.
                                                                Long deletedAt = deleted != null ? DateUtils.parseDate(deleted).getTime() : null;
                                                                String createdAt = wordSnapshot.child("created_at").getValue(String.class);
                                                                Long created = DateUtils.parseDate(createdAt).getTime();
                                                                String sync = wordSnapshot.child("sync_at").getValue(String.class);
                                                                Long synced = 0L;
                                                                if (sync != null) {
                                                                    synced = DateUtils.parseDate(sync).getTime();
                                                                }
                                                                String word = wordSnapshot.child("word").getValue(String.class);
                                                                String content = wordSnapshot.child("content").getValue(String.class);
                                                                String noteUser = wordSnapshot.child("note").getValue(String.class);
                                                                String firebaseId = wordSnapshot.getKey();
                                                                // wordId and dictIndex are unboxed only when a new
                                                                // local note is inserted. A remote note must carry
                                                                // word_id and dict_index for that path.
                                                                Long wordId = wordSnapshot.child("word_id").getValue(Long.class);
                                                                Long dictIndex = wordSnapshot.child("dict_index").getValue(Long.class);
                                                                Note note = null;
                                                                // As with favorites, only the newest local row for
                                                                // the word is compared.
                                                                Cursor cursor = managedQuery(NoteContract.CONTENT_URI, null, "word = ?", new String[]{String.valueOf(word)}, "created_at desc");
                                                                if (cursor != null) {
                                                                    if (cursor.moveToFirst()) {
                                                                        note = NoteUtils.cursorToNote(cursor);
                                                                    }
                                                                    stopManagingCursor(cursor);
                                                                    cursor.close();
                                                                }
                                                                if (deleted != null) {
                                                                    if (note == null) {
                                                                        wordSnapshot.getRef().removeValue();
                                                                        // The node two levels above this note holds a
                                                                        // "words" map keyed by the word text. Its entry is
                                                                        // removed together with the note.
                                                                        wordSnapshot.getRef().getParent().getParent().child("words").child(word).removeValue();
                                                                    } else {
                                                                        if (note.getDeletedAt() != null) {
                                                                            getContentResolver().delete(NoteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                            wordSnapshot.getRef().removeValue();
                                                                            wordSnapshot.getRef().getParent().getParent().child("words").child(note.getWord()).removeValue();
                                                                        } else {
                                                                            // Example: local created 1000 ms and remote deleted
                                                                            // 2000 ms removes the local row, the remote note and
                                                                            // the words entry. With local created 3000 ms, the
                                                                            // remote note is revived with the local created_at
                                                                            // and text; unlike the favorites branch, no sync_at
                                                                            // is stamped.
                                                                            if (note.getCreatedAt().getTime() <= deletedAt) {
                                                                                getContentResolver().delete(NoteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                                wordSnapshot.getRef().removeValue();
                                                                                wordSnapshot.getRef().getParent().getParent().child("words").child(note.getWord()).removeValue();
                                                                            } else {
                                                                                wordSnapshot.child("deleted_at").getRef().removeValue();
                                                                                wordSnapshot.child("created_at").getRef()
                                                                                        .setValue(DateUtils.formatDate(note.getCreatedAt()));
                                                                                // The local note is newer than the remote delete, so
                                                                                // its text goes up in place of the remote wording
                                                                                // whenever the two differ.
                                                                                if (!TextUtils.equals(note.getNote(), noteUser)) {
                                                                                    wordSnapshot.child("note").getRef().setValue(note.getNote());
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    if (note == null) {
                                                                        // A remote note with no local row is inserted with
                                                                        // the remote ids, texts, key and times. sync may be
                                                                        // null when the remote child has no sync_at.
                                                                        NoteUtils.insertNote(SigninActivity.this,
                                                                                wordId.intValue(),
                                                                                dictIndex.intValue(),
                                                                                word, content, noteUser,
                                                                                firebaseId, createdAt, sync);
                                                                    } else {
                                                                        if (note.getDeletedAt() != null) {
                                                                            // Example: local deleted 5000 ms and remote created
                                                                            // 6000 ms undeletes the local row and takes the
                                                                            // remote sync_at. The remote text goes through
                                                                            // updateNote only when it differs. An equal or later
                                                                            // local delete removes the local row, the remote
                                                                            // note and the words entry.
                                                                            if (note.getDeletedAt().getTime() < created) {
                                                                                ContentValues values = new ContentValues();
                                                                                values.putNull("deleted_at");
                                                                                values.put("sync_at", sync);
                                                                                if (!TextUtils.equals(note.getNote(), noteUser)) {
                                                                                    NoteUtils.updateNote(SigninActivity.this, word, noteUser, createdAt);
                                                                                }
                                                                                getContentResolver().update(NoteContract.CONTENT_URI, values,
                                                                                        "word = ?", new String[]{String.valueOf(word)});
                                                                            } else {
                                                                                getContentResolver().delete(NoteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                                                                                wordSnapshot.getRef().removeValue();
                                                                                wordSnapshot.getRef().getParent().getParent().child("words").child(note.getWord()).removeValue();
                                                                            }
                                                                        } else {
                                                                            // Remote created_at is the same or later: updateNote
                                                                            // always runs with the remote text and created_at.
                                                                            // Then the row's sync_at and created_at are set to
                                                                            // the remote values.
                                                                            if (note.getCreatedAt().getTime() <= created) {
                                                                                ContentValues values = new ContentValues();
                                                                                values.put("sync_at", sync);
                                                                                values.put("created_at", createdAt);
                                                                                if (note.getNote() != null) {
                                                                                    note.getNote().equals(noteUser);
                                                                                }
                                                                                NoteUtils.updateNote(SigninActivity.this, word, noteUser, createdAt);
                                                                                getContentResolver().update(NoteContract.CONTENT_URI, values,
                                                                                        "word = ?", new String[]{String.valueOf(word)});
                                                                            } else {
                                                                                // The local row is newer here, so its created_at and
                                                                                // its text are the ones kept, and go up.
                                                                                wordSnapshot.child("created_at").getRef().setValue(DateUtils.formatDate(note.getCreatedAt()));
                                                                                if (!TextUtils.equals(note.getNote(), noteUser)) {
                                                                                    wordSnapshot.child("note").getRef().setValue(note.getNote());
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        }

                                                        @Override
                                                        public void onSignedOut() {
                                                            noteSynced = true;
                                                            if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                                syncLoadingLayout.setVisibility(View.GONE);
                                                                Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                                finish();
                                                            }

                                                            NoteUtils.saveSyncTime(SigninActivity.this, "note");
                                                        }
                                                    });
                                                    // The note path never sets favoriteDownloaded.
                                                    // Closing the screen therefore always waits for at
                                                    // least one favorite delivery.
                                                    noteSyncTask.execute(noteSnapshot);
                                                    dataLoaded = true;
                                                    if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                        syncLoadingLayout.setVisibility(View.GONE);
                                                        Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                    // The note sync time is saved when the task starts,
                                                    // and saved again in onSignedOut.
                                                    NoteUtils.saveSyncTime(SigninActivity.this, "note");

                                                }

                                                @Override
                                                public void onCancelled(DatabaseError firebaseError) {
                                                    // A failed note read counts as the note sync being
                                                    // over, so the screen can still close.
                                                    noteSynced = true;
                                                    if (favoriteDownloaded && dataLoaded && favoriteSynced && noteSynced) {
                                                        syncLoadingLayout.setVisibility(View.GONE);
                                                        Toast.makeText(SigninActivity.this, R.string.action_sigin_notify, Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                }
                                            };

                                            // Attaching the listener delivers the current remote
                                            // notes first, and Firebase then calls it again on
                                            // each change.
                                            noteReference.addValueEventListener(noteListener);
                                        } else {
                                            // An unsuccessful sign-in shows the failure toast and
                                            // puts the login layout back. The failure listener
                                            // below resets the same views again.
                                            Toast.makeText(SigninActivity.this, R.string.authen_failure_notify, Toast.LENGTH_SHORT).show();
                                            updateView(null);
                                            syncLoadingLayout.setVisibility(View.GONE);
                                        }
                                    }
                                })
                        .addOnCanceledListener(
                                new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        // A cancelled sign-in task hides the loading layout and
                                        // returns to the login layout, without any toast.
                                        syncLoadingLayout.setVisibility(View.GONE);
                                        updateView(null);
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        syncLoadingLayout.setVisibility(View.GONE);
                                        updateView(null);
                                    }
                                });
            }

            @Override
            public void onCancel() {
                // The loading layout was never shown on this path, so only the layouts are reset.
                updateView(null);
            }

            @Override
            public void onError(FacebookException exception) {
                // The error is only printed. The user sees the login layout again with no message.
                exception.printStackTrace();
                updateView(null);
            }
        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks Facebook for email and public_profile read permissions. The result comes
                // back through onActivityResult to the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(SigninActivity.this, Arrays.asList("email", "public_profile"));
            }
        });

        facebookLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dialog buttons sign out. OK keeps the local favorites and notes, while
                // Cancel deletes them first.
                AlertDialog.Builder builder = new AlertDialog.Builder(SigninActivity.this);
                builder.setMessage(getString(R.string.save_old_data));
                builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOut();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // drop the local favorites and notes before signing out
                        if (getDatabasePath("history.db").exists()) {
                            // The deletes run only when history.db exists on disk. A failure is
                            // logged, and sign-out goes ahead anyway.
                            try {
                                getContentResolver().delete(FavoriteContract.CONTENT_URI, null, null);
                                getContentResolver().delete(NoteContract.CONTENT_URI, null, null);
                                // Clearing both sync times alongside the rows leaves no stored
                                // sync time for data that is now gone.
                                NoteUtils.clearSyncTime(SigninActivity.this, "note");
                                NoteUtils.clearSyncTime(SigninActivity.this, "favorite");
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        signOut();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to Facebook's CallbackManager, which dispatches it to the onSuccess,
        // onCancel or onError handler registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A signed-in user gets the logout layout and their display name as the title. Null gets the
     * login layout and the default title. getSupportActionBar is used here without a null check.
     */
    private void updateView(FirebaseUser user) {
        if (user != null) {
            logoutLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(user.getDisplayName());
        } else {
            getSupportActionBar().setTitle(R.string.auth_sync_clound_activity_title);
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the Firebase session, then the Facebook session, resets the view, and deletes the
     * stored avatar file and the avatar_url preference. Other preference entries written at
     * sign-in, and any local favorites or notes, are left untouched here.
     */
    public final void signOut() {
        syncLoadingLayout.setVisibility(View.VISIBLE);
        firebaseAuth.signOut();
        LoginManager.getInstance().logOut();
        updateView(null);

        // Points at images/avatar.jpg in internal storage under the app's files directory. That
        // file is deleted.
        ImageStore imageStore = new ImageStore(this.getFilesDir())
                .useInternalStorage()
                .setDirectoryName("images")
                .setFileName("avatar.jpg");
        imageStore.delete();

        preferences.edit().remove("avatar_url").apply();
        syncLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.action_sigout_notify, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops Firebase from calling into a destroyed activity. Without
        // this, every remote favorite change would start another SignInTask.
        if (favoriteListener != null && favoriteReference != null) {
            favoriteReference.removeEventListener(favoriteListener);
        }
        // noteListener is assigned in the same block right after noteReference. A non-null
        // reference therefore means the listener is set too.
        if (noteReference != null) {
            noteReference.removeEventListener(noteListener);
        }
        // cancel(true) is sent only to the tasks these fields hold now. Tasks they held before
        // being replaced are not reached.
        if (noteSyncTask != null) {
            noteSyncTask.cancel(true);
        }
        if (favoriteSyncTask != null) {
            favoriteSyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity. The switch does not return, so super still runs
        // and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

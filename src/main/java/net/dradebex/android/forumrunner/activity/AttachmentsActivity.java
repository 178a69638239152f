/*
 * Lets the user choose or capture images and upload them as post attachments, then hands
 * accumulated inline text back to the caller. onCreate takes the thread, forum and post-start ids
 * from the intent or saved state, passes them to an AttachmentAdapter and re-adds cached
 * attachments. showAttachmentOptions leads to the camera or gallery, and onActivityResult turns
 * the result into a file path, adds a CacheEntry row and sets up an upload request that reports to
 * the adapter's handler. insertText grows inlineText, which the back key returns with result code
 * 3 once no row is still uploading.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.AttachmentAdapter;
import net.dradebex.android.forumrunner.model.CacheEntry;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

public class AttachmentsActivity extends Activity {
	/**
	 * Set in onCreate and shared as a static, so other classes in this package can reach the
	 * application object through it.
	 */
	static volatile ForumRunnerApplication application=null;
	private int threadId;
	private int forumId;
	/**
	 * Sent as "poststarttime" with each upload; -1 when the intent carries no value, in which case
	 * it is left out of the request.
	 */
	private long messageStartTime;
	/**
	 * Inline tags gathered while this screen is open; survives recreation through the saved state
	 * and is returned to the caller on back.
	 */
	String inlineText;
	/**
	 * Request codes that onActivityResult switches on to tell gallery picks from camera captures.
	 */
	private static final int SELECT_PICTURE = 1;
	static final int CAPTURE_CAMERA = 2;
	
	private AttachmentAdapter adapter;
	
	@Override
    public void onCreate(Bundle icicle){
    	setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(icicle);
        application = (ForumRunnerApplication) getApplicationContext();
        
        // A fresh start reads ids from the intent with -1 defaults and empties inlineText; a
        // recreation restores all four values saved by onSaveInstanceState.
        if (icicle == null) {
	    	Intent callingIntent = getIntent();
	    	this.threadId       = callingIntent.getIntExtra("threadID", -1);
	    	this.forumId = callingIntent.getIntExtra("forumID", -1);
	    	this.messageStartTime = callingIntent.getLongExtra("messageStartTime", -1);
	    	this.inlineText = "";
	    } else {
	    	this.threadId       = icicle.getInt("threadID");
	    	this.forumId = icicle.getInt("forumID");
	    	this.messageStartTime = icicle.getLong("messageStartTime");
	    	this.inlineText = icicle.getString("inlineText");
	    }
        
        setContentView(R.layout.attachmentslist);
        /* Set Colours */
        if(AppPrefs.getInstance(application).getNavBarColor() != null) {
            ((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
        }
        ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_left)).setText( this.getString(R.string.imageattachments) );
        
        // The adapter needs the ids and start time as well, copied before any row is added.
        adapter = new AttachmentAdapter(this, new AttachmentInsertedCallback(this));
        adapter.forumId = this.forumId;
        adapter.threadId = this.threadId;
        adapter.postStartTime = this.messageStartTime;
        ((ListView) this.findViewById(R.id.list)).setAdapter(adapter);
        
        // Re-adds only the CacheEntry items already held in app.attachments, so attachments
        // survive leaving and reopening this screen.
        if (application.attachments != null && application.attachments.size() > 0) {
	        for (Object o : application.attachments) {
	        	if (o instanceof CacheEntry) {
	        		adapter.addAttachment((CacheEntry) o);
	        	}
	        }
        }
    }
	
	/**
	 * Adds an inline tag to the text handed back to the editor.
	 */
	final void insertText(String text) {
		this.inlineText += text;
	}
	
	final void pickImageFromGallery () {
	    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    startActivityForResult(galleryIntent, SELECT_PICTURE);
	}
	
	public final void showAttachmentOptions(){
		// A locked app shows the unlock dialog instead of offering any source.
		if(AppConfig.isLocked) {
			application.showUnlockDialog(this, true);
			return;
		} else {
		    boolean cameraAvailable = true;
		    // Probes for a usable camera by opening it and releasing it at once; any failure, such
		    // as no camera or one already in use, counts as no camera.
		    try {
		        Camera camera = Camera.open();
		        camera.release();
		    } catch (Exception e) {
		        cameraAvailable = false;
		    }
		    
		    // Without a camera the gallery picker opens directly, with no choice dialog.
		    if (!cameraAvailable) {
		        pickImageFromGallery();
		        return;
		    }
			// Item order matters to AttachmentSourceListener: index 0 is the camera, index 1 the
			// gallery.
			new AlertDialog.Builder(this)
		    .setTitle(getString(R.string.addattachment))
		    .setItems(new String[]{getString(R.string.fromcamera), getString(R.string.fromgallery)}, new AttachmentSourceListener(this))
		    .show();		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath = null;
		
	    switch(requestCode) {
	    // A cancelled pick or capture leaves filePath null, so nothing is uploaded.
	    case SELECT_PICTURE:
	    	if (resultCode == RESULT_OK) {
				Uri selectedImageUri = data.getData();
				String [] projection = {MediaStore.Images.Media.DATA};
				// Resolves the gallery content URI to a file path through the DATA column; the
				// first row is the picked image. A provider without that column gives no path.
				Cursor cursor = this.getContentResolver().query(selectedImageUri, projection, null, null, null);
				cursor.moveToFirst();
				if (cursor.getColumnIndex(projection[0]) >= 0)
					filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
				cursor.close();
	    	}
	    	break;
	    case CAPTURE_CAMERA:
	    	if (resultCode == RESULT_OK) {
		    	// A camera result is read from a fixed file name in the external storage root, not
		    	// from the returned intent.
		    	File imagePath = new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg");
		    	filePath = imagePath.toString();
	    	}
	    	break;
	    }
	    
	    if (filePath != null) {
	    	//upload
	    	String compressedPath = application.resizeImage(filePath, 0);
	    	CacheEntry uploadFile = new CacheEntry();
	    	uploadFile.filePath = compressedPath;
	    	// The row is added before the request is built so the adapter can show its progress as
	    	// the handler reports it.
	    	adapter.addAttachment(uploadFile);
			HttpRequestTask uploader = new HttpRequestTask(adapter.handler, application.cookieStore);
			uploader.addParam("cmd", "upload_attachment");
			// Ids of zero or below, such as the -1 defaults, are left out of the request.
			if (this.forumId > 0)
				uploader.addParam("forumid", String.valueOf(this.forumId));
			if (this.threadId > 0)
				uploader.addParam("threadid", String.valueOf(this.threadId));
			if (this.messageStartTime > 0)
				uploader.addParam("poststarttime", String.valueOf(this.messageStartTime));
			
			// The upload goes to the forum's own forumURL plus "/forumrunner/request.php",
			// carrying the compressed file.
			uploader.configure(4, application.getForumInfo().get("forumURL") + "/forumrunner/request.php", compressedPath, null);
	    	
	    }
	    
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			/* Check if any uploads are in progress */
			boolean uploading = false;
			for (int i = 0; i < adapter.getCount(); i++) {
				// An attachment row (view type 0) whose progress is below 100 counts as still
				// uploading.
				if (adapter.getItemViewType(i) == 0 && ((CacheEntry) adapter.getItem(i)).progress < 100)
					uploading = true;
			}
			
			if (uploading) {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setMessage(getString(R.string.uploadinprogress))
				.setPositiveButton(getString(R.string.ok), new AttachmentsCloseListener(this))
				.setNegativeButton(getString(R.string.cancel), new AttachmentsEmptyDialogListener(this))
				.show();
				
				return true;
			}
				

				// With nothing uploading, the inline text is returned under result code 3 and the
				// screen closes.
				Intent i = new Intent();
				i.putExtra("inlineText", this.inlineText);
				setResult(3, i);
				finish();
		}

		return super.onKeyDown(keyCode, event);

	}
	
	@Override
    public void onSaveInstanceState(Bundle outBundle) {
    	outBundle.putInt("threadID", this.threadId);
    	outBundle.putInt("forumID", this.forumId);
    	outBundle.putLong("messageStartTime", this.messageStartTime);
    	outBundle.putString("inlineText", this.inlineText);
		super.onSaveInstanceState(outBundle);
    }
	
}

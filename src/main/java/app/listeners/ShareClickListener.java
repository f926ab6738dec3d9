/*
 * Shares either a milestone or a weekly event through an ACTION_SEND chooser with an image
 * attached. Each constructor sets only one of the two sources, and share() sends the milestone if
 * it is set, otherwise the week. Before the intent is built, saveWeekImage decodes the bundled
 * asset week<N>.jpg, re-encodes it as JPEG and writes it to a file under external storage. The
 * intent then points a file URI at that same path, and the shareOk field carries the result of the
 * write back to the caller.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.FTP.R;

import model.Event;
import model.Milestone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import view.MainActivity;

public class ShareClickListener implements View.OnClickListener {

	private MainActivity activity;
	/**
	 * Success flag of the last image save; it is reset to true at the start of each save and
	 * cleared by the save's runnable on any failure.
	 */
	private boolean shareOk = true;
	private Event week;
	private Milestone milestone;

	public ShareClickListener(MainActivity activity, Milestone milestone){
		this.activity = activity;
		this.milestone = milestone;
	}

	public ShareClickListener(MainActivity activity, Event week){
		this.activity = activity;
		this.week = week;
	}

	@Override
	public void onClick(View v) {
		share();
	}

	public void share() {
		if(milestone != null){
			shareMilestone();
		} else if(week != null){
			shareWeek();
		}
	}
	
	private void shareMilestone(){
		if(milestone != null){
			try{
				if (saveWeekImage(milestone.getWeek())){
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/jpeg");
					i.putExtra(Intent.EXTRA_TITLE, milestone.getTitle() + " " + activity.getString(R.string.share_prefix));
					i.putExtra(Intent.EXTRA_TEXT, milestone.getTitle() + " " + activity.getString(R.string.share_prefix));

					// Built from the same pieces as the file path that saveWeekImage writes, so
					// the attached stream points at the copy just saved.
					Uri uri = Uri.parse("file://" +  Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.share_storge_path) + "week" + milestone.getWeek() + ".jpg");
					i.putExtra(Intent.EXTRA_STREAM, uri);
					
					activity.startActivity(Intent.createChooser(i, "Share MileStone"));
			
				} else {
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e){
				e.printStackTrace();
				Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
			}	
		} else {
			Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
		}
	}

	private void shareWeek(){
		if(week != null){
			try{
				if (saveWeekImage(week.getWeek())){
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("image/jpeg");
					i.putExtra(Intent.EXTRA_TITLE, week.getTitle());
					// For week 12 with description D, the text reads "Week 12 :D - " followed by
					// the share prefix string.
					i.putExtra(Intent.EXTRA_TEXT, "Week " + week.getWeek() + " :" + week.getDescription() + " - " + activity.getString(R.string.share_prefix));

					Uri uri = Uri.parse("file://" +  Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.share_storge_path) + "week" + week.getWeek() + ".jpg");
					i.putExtra(Intent.EXTRA_STREAM, uri);
			
					activity.startActivity(Intent.createChooser(i, "Share Week"));
				} else {
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e){
				e.printStackTrace();
				Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
			}	
		} else {
			Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
		}
	}	
	
	public boolean saveWeekImage(final int weekNumber){
		// Reset here so that a failure from an earlier save does not carry over into this one.
		shareOk = true;

		// When called from onClick on the UI thread, runOnUiThread runs the action at once, so
		// shareOk holds its final value by the time of the return below.
		activity.runOnUiThread( new Runnable(){
			public void run(){	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// Quality 80 is on JPEG's 0 to 100 scale. An asset that cannot be decoded
					// gives a null bitmap, which throws here and falls into the generic catch.
					loadAssetBitmap(activity, "week" + weekNumber + ".jpg").compress(Bitmap.CompressFormat.JPEG, 80, baos);
					File f = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.share_storge_path) + "week" + weekNumber + ".jpg");
					// createNewFile leaves an existing file in place and FileOutputStream then
					// truncates it, so sharing the same week again overwrites the earlier copy.
					f.createNewFile();

					System.out.println(f.getPath());
					FileOutputStream fo = new FileOutputStream(f);

					fo.write(baos.toByteArray());
					fo.close();

				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
					shareOk = false;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
					shareOk = false;
				}
			}
		});
		return shareOk;
	}
	
	/**
	 * Same steps as the int overload, but the week is given as text, so "12" names week12.jpg.
	 */
	public boolean saveWeekImage(final String weekName){
		shareOk = true;

		activity.runOnUiThread( new Runnable(){
			public void run(){	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					loadAssetBitmap(activity, "week" + weekName + ".jpg").compress(Bitmap.CompressFormat.JPEG, 80, baos);
					File f = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.share_storge_path) + "week" + weekName + ".jpg");
					f.createNewFile();

					System.out.println(f.getPath());
					FileOutputStream fo = new FileOutputStream(f);

					fo.write(baos.toByteArray());
					fo.close();

				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
					shareOk = false;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.share_error_unable_to_share), Toast.LENGTH_SHORT).show();
					shareOk = false;
				}
				
				
			}
		});
		return shareOk;
	}
	
	/**
	 * Opens the named file from the app's assets and decodes it. An IOException is logged and
	 * rethrown as a plain Exception, which both save methods catch.
	 */
	public static Bitmap loadAssetBitmap(Context context, String name) throws Exception {
		AssetManager am = context.getAssets();
		java.io.InputStream is;
		try{
			is = am.open(name);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception();
		}
	}

}

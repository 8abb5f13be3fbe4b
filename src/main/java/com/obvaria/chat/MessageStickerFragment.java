/*
 * Shows a grid of sticker images read from the app's assets folder stickers/1 and, when one is
 * tapped, sends a sticker token through the host activity's ChatInteractionListener. The listener
 * is captured in onAttach and cleared in onDetach, so a tap is only forwarded while the fragment
 * is attached. onCreateView builds the adapter from the asset listing and turns the tapped file
 * name into the token.
 */
package com.obvaria.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.obvaria.social.R;

import java.io.IOException;
import java.io.InputStream;

import pelmelin.core.view.SquareImageView;

public class MessageStickerFragment extends Fragment {
	
	private GridView stickerGridView;
	private StickerGridAdapter adapter;
	private ChatInteractionListener mListener;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement ChatInteractionListener fails this cast, and the
			// failure is reported as a ClassCastException naming the activity.
			mListener = (ChatInteractionListener) activity;
		} catch(Exception e){
			throw new ClassCastException(
					activity.toString() + 
					" must implement ChatInteractionListener!");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_sticker, null);
		
		adapter = new StickerGridAdapter(getActivity(), 1);
		
		
		stickerGridView = (GridView) view.findViewById(R.id.gv_sticker);
		stickerGridView.setAdapter(adapter);
		stickerGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String filename = (String) adapter.getItem(position);
				StringBuilder sb = new StringBuilder(filename);
				// The token uses the file name up to its first dot, so "smile.png" gives "smile"
				// and the message "~~~sticker-1-smile~~~". A name without a dot makes indexOf
				// return -1, and substring then throws.
				String resourceId = sb.substring(0, sb.indexOf(".")); 
				String token = "~~~sticker-1-" + resourceId + "~~~";
				
				mListener.sendMessage(token, "sticker");
			}
		});
		
		return view;
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    mListener = null;
	}
	
	private class StickerGridAdapter extends BaseAdapter{

		private String[] paths;
		
		public StickerGridAdapter(Context context, int stickerSet){
			AssetManager assets = context.getAssets();
			try {
				// AssetManager.list returns bare entry names rather than paths, so getView adds
				// the folder prefix again before opening each file.
				paths = assets.list("stickers/"+stickerSet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public Object getItem(int position) {
			return paths[position];
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SquareImageView img = new SquareImageView(getActivity());
			img.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
			
			try {
				InputStream is = getActivity().getAssets().open("stickers/1/"+paths[position]);
				// The drawable is decoded completely from the stream before the stream is closed.
				Drawable dr = Drawable.createFromStream(is, null);
				is.close();
				img.setImageDrawable(dr);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return img;
		}
	}
}

/*
 * Shows audio categories as fixed-width items labelled with each AudioItem's name. The item at
 * selectedIndex gets a visible indicator image and the app_text color, and the others get
 * app_text_hint. A click on a label only reports its position to the OnItemSelectedListener; the
 * highlight moves only when the owner calls setSelectedIndex. setAudioTypes hands the new list to
 * the main thread, so the change shows up after the next main-loop pass, not at once.
 */
package com.teltenia.camerapro.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.R;

import java.util.List;

public class AudioTypeAdapter extends RecyclerView.Adapter {
    /**
     * 58 dp is converted to pixels once, when the class is loaded.
     */
    public static final int ITEM_WIDTH = DisplayUtil.dpToPx( 58 );

    Context mContext;
    List<AudioItem> audioTypes;
    /**
     * Kept apart from the list and left at 0 until the posted update runs. That way
     * onBindViewHolder is never asked for an item while audioTypes is still null.
     */
    int itemCount = 0;
    int selectedIndex = 0;
    OnItemSelectedListener itemListener;
    Handler handler = new Handler( Looper.getMainLooper() );

    public AudioTypeAdapter( Context context, OnItemSelectedListener listener ) {
        mContext = context;
        itemListener = listener;
    }

    /**
     * The list and its count are swapped together inside one main-thread runnable, so getItemCount
     * and onBindViewHolder always see a matching pair. The adapter keeps the caller's list
     * reference.
     */
    public void setAudioTypes( final List<AudioItem> audioTypes ) {
        handler.post( new Runnable() {
            @Override
            public void run() {
                AudioTypeAdapter.this.audioTypes = audioTypes;
                itemCount = AudioTypeAdapter.this.audioTypes.size();
                notifyDataSetChanged();
            }
        } );
    }

    /**
     * No bounds check is made. An index outside the list simply highlights nothing. Unlike
     * setAudioTypes, this notifies on the caller's thread.
     */
    public void setSelectedIndex( int index ){
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i ) {
        // The item is inflated without a parent, so its width and height come only from the layout
        // params set here.
        View itemView = View.inflate( mContext, R.layout.choose_audio_type_item, null );
        itemView.setLayoutParams( new RecyclerView.LayoutParams( ITEM_WIDTH , ViewGroup.LayoutParams.MATCH_PARENT ) );
        return new ViewHolder( itemView );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i ) {
        AudioItem audioItem = audioTypes.get( i );
        ((ViewHolder) viewHolder).nameText.setText( audioItem.getName() );
        ( (ViewHolder) viewHolder ).nameText.setOnClickListener( new ItemClickListener( i ) );
        if( i == selectedIndex ){
            ( (ViewHolder) viewHolder ).indexView.setVisibility( View.VISIBLE );
            ((ViewHolder) viewHolder).nameText.setTextColor( mContext.getResources().getColor( R.color.app_text ) );
        } else {
            ( (ViewHolder) viewHolder ).indexView.setVisibility( View.GONE );
            ((ViewHolder) viewHolder).nameText.setTextColor( mContext.getResources().getColor( R.color.app_text_hint ) );
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public RelativeLayout itemLayout;
        public ImageView indexView;
        public ImageView tipView;

        public ViewHolder( View itemView ) {
            super( itemView );
            nameText = (TextView) itemView.findViewById( R.id.tv_choose_audio_type_item_name );
            tipView = (ImageView) itemView.findViewById( R.id.iv_choose_audio_type_item_tip );
            indexView = (ImageView) itemView.findViewById( R.id.iv_choose_audio_type_item_index );
            itemLayout = (RelativeLayout) itemView.findViewById( R.id.rl_choose_audio_type_item );
        }
    }

    class ItemClickListener implements View.OnClickListener{

        int index;

        ItemClickListener( int index ){
            this.index = index;
        }
        @Override public void onClick( View v ) {
            // With no listener set, clicks are ignored.
            if( itemListener != null ){
                itemListener.onItemSelected( index );
            }
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected( int index );
    }
}

/*
 * Shows a list of coaches in a RecyclerView, with one header row at the top and one footer row at
 * the end. Positions below headCount are the header, positions from headCount plus the list size
 * onward are the footer, and the rest index the list after subtracting headCount. The header and
 * footer holders are built once and returned for every header or footer request, so the header's
 * video player stays with the adapter. Header playback depends on four flags, and each setter
 * calls switchPlayState, which plays only when all four allow it. Clicks are reported through
 * OnCoachActionListener.
 */
package com.renmera.privatecoach.ui.unbuy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmera.commonui.utils.glide.GlideImageLoader2;
import com.renmera.live.rtc.RtcRouterHelper;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.bean.CoachListBean;
import com.renmera.privatecoach.bean.PrivateCoachHomeResponse;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.privatecoach.view.FlowLayout;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.superplayer.EasyPlayerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PrivateCoachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * TAG prefixes the pause and resume log lines. HEAD, FOOT and BODY are the view type codes
     * that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final String TAG = "PrivateCoachAdapter";
    public final int HEAD = 1;
    public final int FOOT = 2;
    public final int BODY = 3;
    private Context context;
    private List<CoachListBean.CoachBean> list;
    /**
     * Both counts stay at 1. ishead and isfoot test them against zero, so a count of 0 would drop
     * that row from the type checks.
     */
    private int headCount = 1;
    private int footerCount = 1;
    PrivateCoachHomeResponse privateCoachHomeResponse;
    /**
     * These are single instances created in the constructor and reused for every header or footer
     * request.
     */
    HeaderViewHolder headViewHodler;
    FooterViewHolder footerViewHodler;
    /**
     * Becomes true only once the intro video has started. It keeps initHead from starting the
     * video again and is one of the conditions for resuming it.
     */
    boolean hasInit = false;
    /**
     * Updated from outside by setHasResume and setAtCurrTab. The starting values let the video
     * play as soon as it is initialised.
     */
    boolean hasResume = true;
    boolean atCurrTab = true;
    /**
     * Set to true when RecyclerView recycles the header holder, and back to false when the header
     * is bound again.
     */
    boolean isHeadRecycled = false;

    public PrivateCoachAdapter(Context context, List<CoachListBean.CoachBean> list, boolean atCurrTab) {
        this.atCurrTab = atCurrTab;
        this.context = context;
        this.list = list;
        // Both holders are inflated here with no parent, before any response exists. initHead
        // therefore has nothing to show until setPrivateCoachHomeResponse is called.
        headViewHodler = new HeaderViewHolder(View.inflate(context, R.layout.view_private_coach_header,null));
        footerViewHodler = new FooterViewHolder(View.inflate(context, R.layout.view_private_coach_footer,null));
    }

    /**
     * Calling this before the header is first bound still starts the video, because the header
     * holder already exists.
     */
    public void setPrivateCoachHomeResponse(PrivateCoachHomeResponse privateCoachHomeResponse){
        this.privateCoachHomeResponse = privateCoachHomeResponse;
        initHead();
    }

    /**
     * Runs only while no video has been started. A non-empty intro video that is not the literal
     * text "null" is played. Otherwise the intro image is loaded over a placeholder. The image
     * branch leaves hasInit false, so every later header bind loads the image again.
     */
    private void initHead(){
        if(privateCoachHomeResponse!=null && headViewHodler!=null && !hasInit){
            if(!TextUtils.isEmpty(privateCoachHomeResponse.getData().getIntroVideo()) && !"null".equals(privateCoachHomeResponse.getData().getIntroVideo())){
                headViewHodler.videoView.setVisibility(View.VISIBLE);
                headViewHodler.videoView.play(privateCoachHomeResponse.getData().getIntroVideo());
                hasInit = true;
                // This can pause the video right away if the tab is hidden, the host is not
                // resumed, or the header is marked recycled.
                switchPlayState();
            }else{
                Glide.with(context.getApplicationContext()).load(privateCoachHomeResponse.getData().getIntroImg())
                        .placeholder(R.drawable.temp_private_coach_bg)
                        .into(headViewHodler.imgPrivateCoach);
            }
        }else{
            // Reached when there is no response yet or the video has already started. Because
            // onBindViewHolder calls this path, rebinding the header clears the recycled flag and
            // can resume playback.
            setHeadRecycled(false);
        }
    }


    public int getBodySize() {
        return list.size();
    }

    /**
     * With headCount 1, only position 0 is the header.
     */
    public boolean ishead(int position) {
        return headCount != 0 && position < headCount;
    }

    /**
     * Example: with 5 coaches, the footer sits at position 6 (1 + 5) and getItemCount is 7.
     */
    public boolean isfoot(int position) {
        return footerCount != 0 && position >= (headCount + getBodySize());
    }

    @Override
    public int getItemViewType(int position) {
        if (ishead(position)) {
            return HEAD;
        } else if (isfoot(position)) {
            return FOOT;
        } else {
            return BODY;
        }
    }

    /**
     * Recycling the header marks it as off screen, which pauses the video through switchPlayState.
     */
    @Override
    public void onViewRecycled(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof HeaderViewHolder){
            setHeadRecycled(true);
        }
    }
    /**
     * Calls onDestory on the shared header player.
     */
    public void releaseVodPlayer(){
        headViewHodler.videoView.onDestory();
    }

    public void setHasResume(boolean hasResume){
        this.hasResume = hasResume;
        switchPlayState();
    }
    public void setAtCurrTab(boolean atCurrTab){
        this.atCurrTab = atCurrTab;
        switchPlayState();
    }
    private void setHeadRecycled(boolean isHeadRecycled){
        this.isHeadRecycled = isHeadRecycled;
        switchPlayState();
    }
    /**
     * The video plays only if all four conditions allow it. Example: hasInit true, hasResume true,
     * isHeadRecycled false, atCurrTab false gives a pause.
     */
    private void switchPlayState(){
        if(isHeadRecycled || !atCurrTab || !hasResume || !hasInit){
            pauseVodPlayer();
        }else{
            resumeVodPlayer();
        }
    }
    private void pauseVodPlayer(){
        LogUtils.d(TAG,"dev==================================pauseVodPlayer"+toString());
        headViewHodler.videoView.onPause();
    }
    private void resumeVodPlayer(){
        LogUtils.d(TAG,"dev==================================resumeVodPlayer"+toString());
        headViewHodler.videoView.onResume();
    }

    @Override
    public String toString() {
        return "PrivateCoachAdapter{" +
                "hasInit=" + hasInit +
                ", hasResume=" + hasResume +
                ", atCurrTab=" + atCurrTab +
                ", isHeadRecycled=" + isHeadRecycled +
                '}';
    }

    /**
     * Header and footer requests get the prebuilt holders, not new ones. An unknown type returns
     * null, but getItemViewType only produces these three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEAD:
                return headViewHodler;
            case FOOT:
                return footerViewHodler;
            case BODY:
                return new CoachViewHolder(View.inflate(context, R.layout.item_private_coach,null));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The header bind either starts the video the first time or clears the recycled flag.
        if (holder instanceof HeaderViewHolder) {
            initHead();
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).tvLoadMore.setVisibility(isLoadAll ? View.GONE : View.VISIBLE);
        } else if (holder instanceof CoachViewHolder && (position - headCount) < list.size()) {
            // The condition above skips rows whose index would pass the end of the list. Example:
            // position 3 maps to list index 2.
            final CoachListBean.CoachBean bean = list.get(position - headCount);
            CoachViewHolder coachHolder = (CoachViewHolder) holder;
            coachHolder.tvCoachName.setText(bean.getNickName());

            // The coach image gets its top corners rounded by 5dp, with bg_default_coach as the
            // default image.
            GlideImageLoader2.get().loadTopRoundImage(
                    coachHolder.imgCoachAvatar,
                    bean.getHalfBodyImg(),
                    PrivateCoachUtils.dp2px(context,5),
                    R.drawable.bg_default_coach);
            // A new listener is attached on each bind and captures this row's bean, so a reused
            // row reports the coach it currently shows.
            coachHolder.llItemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null)
                        mOnViewClickListener.onItemClick(bean);
                }
            });
            // Tag labels are rebuilt on every bind. removeAllViews comes first so a reused row
            // does not keep the previous coach's labels. One params object, with 6dp top and left
            // margins, is shared by every label.
            if(bean.getAdeptClassModels()!=null && bean.getAdeptClassModels().size()!=0) {
                coachHolder.flowLayoutCoach.setVisibility(View.VISIBLE);
                coachHolder.flowLayoutCoach.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(context, 6), DensityUtils.dip2px(context, 6), 0, 0);

                for (int i = 0; i < bean.getAdeptClassModels().size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_coach_label, null);
                    TextView mTagText = (TextView) view.findViewById(R.id.tag_text);
                    mTagText.setText(bean.getAdeptClassModels().get(i).getName());
                    coachHolder.flowLayoutCoach.addView(mTagText, params);
                }
            } else {
                // A null or empty list of classes clears the labels and hides the row of tags.
                coachHolder.flowLayoutCoach.removeAllViews();
                coachHolder.flowLayoutCoach.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header and footer are always counted, so an empty list still gives 2 items.
        return getBodySize() + headCount + footerCount;
    }


    /**
     * Holds the intro video or image, the rights entries and the order-class button, and routes
     * all their clicks through one onClick.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOrderClass;
        EasyPlayerView videoView;
        RelativeLayout rlPlayContent;
        ImageView imgPrivateCoach;
        Button btnSeeRight;
        TextView tvRightCoach,tvRightScience,tvRightErr,tvRightFood,tvRightHandy,tvRightPrice;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvOrderClass = itemView.findViewById(R.id.tv_order_class);
            videoView = itemView.findViewById(R.id.video_view);
            rlPlayContent = itemView.findViewById(R.id.rl_play_content);
            imgPrivateCoach = itemView.findViewById(R.id.img_private_coach);

            btnSeeRight = itemView.findViewById(R.id.btn_see_right);
            tvRightCoach = itemView.findViewById(R.id.tv_right_coach);
            tvRightScience = itemView.findViewById(R.id.tv_right_science);
            tvRightErr = itemView.findViewById(R.id.tv_right_err);
            tvRightFood = itemView.findViewById(R.id.tv_right_food);
            tvRightHandy = itemView.findViewById(R.id.tv_right_handy);
            tvRightPrice = itemView.findViewById(R.id.tv_right_price);

            // The play area is sized to screen width with a 9:16 ratio. Example: a width of 1080
            // gives a height of 1920. The multiplication runs before the integer division.
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = rlPlayContent.getLayoutParams();
            layoutParams.width = widthPixels;
            layoutParams.height = widthPixels * 16/ 9;
            rlPlayContent.setLayoutParams(layoutParams);


            btnSeeRight.setOnClickListener(this);
            tvRightCoach.setOnClickListener(this);
            tvRightScience.setOnClickListener(this);
            tvRightErr.setOnClickListener(this);
            tvRightFood.setOnClickListener(this);
            tvRightHandy.setOnClickListener(this);
            tvRightPrice.setOnClickListener(this);

            tvOrderClass.setOnClickListener(this);
        }

        /**
         * Nothing happens unless a listener is set. Every rights view sends the rightDetail value
         * to onMoreRightClick. The order-class button opens the intro video in the player through
         * RtcRouterHelper. Both paths also need a response to have arrived.
         */
        @Override
        public void onClick(View v) {
            if (mOnViewClickListener != null) {
                if(v==btnSeeRight||v==tvRightCoach||v==tvRightScience||
                        v==tvRightErr||v==tvRightFood||v==tvRightHandy||v==tvRightPrice){
                    if(privateCoachHomeResponse!=null)
                        mOnViewClickListener.onMoreRightClick(privateCoachHomeResponse.getData().getRightDetail());
                }
                else if(v==tvOrderClass){

                    if(privateCoachHomeResponse!=null)
                        RtcRouterHelper.goToSuperPlayer(context, privateCoachHomeResponse.getData().getIntroVideo());
                }
            }
        }
    }

    /**
     * Its single text view asks the listener for the next page.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvLoadMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvLoadMore = itemView.findViewById(R.id.tv_load_more);
            tvLoadMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onLoadMore();
            }
        }
    }

    class CoachViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCoachName;
        private ImageView imgCoachAvatar;
        private LinearLayout llItemContent;
        private FlowLayout flowLayoutCoach;

        public CoachViewHolder(View itemView) {
            super(itemView);
            tvCoachName = itemView.findViewById(R.id.tv_coach_name);
            imgCoachAvatar = itemView.findViewById(R.id.img_coach_avater);
            llItemContent = itemView.findViewById(R.id.ll_item_content);
            flowLayoutCoach = itemView.findViewById(R.id.flow_layout_coach);

        }
    }


    /**
     * Read both here and in onBindViewHolder, so the footer text updates at once and stays right
     * when the footer is rebound.
     */
    private boolean isLoadAll = false;


    /**
     * Changes the shared footer holder directly, so no notify call is needed.
     */
    public void setLoadAll(boolean isLoadAll) {
        this.isLoadAll = isLoadAll;
        footerViewHodler.tvLoadMore.setVisibility(isLoadAll ? View.GONE : View.VISIBLE);
    }


    public void setOnViewClickListener(OnCoachActionListener listener) {
        mOnViewClickListener = listener;
    }

    OnCoachActionListener mOnViewClickListener;

    /**
     * Callbacks for loading more, opening a coach and opening rights details.
     */
    interface OnCoachActionListener {
        void onLoadMore();

        void onItemClick(CoachListBean.CoachBean bean);

        void onPlayClick();

        void onMoreRightClick(String detailUrl);
    }
}

/*
 * Fills each row of a RecyclerView with an icon and a label taken by index from two parallel
 * lists, and handles row taps by position. Tapping position 0 opens a confirmation dialog that
 * hands off to a chat link. Tapping position 1 opens MoreSettingsActivity. Both taps open
 * LoginActivity instead when UserManager reports that no user is logged in, and the login state is
 * read at tap time rather than at bind time. Rows past position 1 are bound but do nothing when
 * tapped.
 */
package com.ft.mike.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.dialog.CustomDialog;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.more_settings.MoreSettingsActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.net.user.UserManager;

import java.util.List;

public class MineOptionsAdapter extends RecyclerView.Adapter<MineOptionsAdapter.MyHolder> {
    /**
     * The size of this list sets the item count, so optionsText needs at least as many entries or
     * binding a later row goes out of range.
     */
    private List<Bitmap> imgList;
    private List<String> optionsText;
    /**
     * Used both to inflate the rows and to start every activity this adapter opens.
     */
    private Context context;

    public MineOptionsAdapter(List<Bitmap> bitmapList, List<String> nameList, Context context) {
        this.imgList = bitmapList;
        this.optionsText = nameList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_options, parent, false);
        return new MineOptionsAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.iv_icon.setImageBitmap(imgList.get(position));
        holder.tv_text.setText(optionsText.get(position));
        // The lambda captures the position value passed to this bind call, and the switch acts on
        // that value.
        holder.itemView.setOnClickListener(view -> {
            switch (position){
                case 0:
                    if (UserManager.isLogin()){
                        joinQQ();
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
                case 1:
                    if (UserManager.isLogin()){
                        Intent intent = new Intent(context, MoreSettingsActivity.class);
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
            }
        });
    }

    private void joinQQ() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setOkListener(new CustomDialog.ClickListener() {
            @Override
            public void ok() {
                // Set before handing off to another app. MineActivity sets it back to false in
                // onRestart.
                AppUtils.setIsExit(true);
                // startActivity throws when no installed app handles the mqqwpa scheme. The catch
                // turns that into a short toast instead of a crash.
                try {
                    Intent intent = new Intent();
                    String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789";
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(chatUrl));
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The message and the listener are both set before show(), so the dialog is complete when
        // it first appears.
        dialog.setMessage("即将跳转到QQ");
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    /**
     * Looks up the icon and title views once for each inflated row, so onBindViewHolder only
     * assigns values. The title comes from R.id.tv_title.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_text;

        public MyHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_text = view.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Compound LinearLayout that inflates a background image and a button and shows the connection
 * state on them. Each state callback sets the background drawable, the enabled flag and the label.
 * Connecting and disconnecting share one background and disable the button, while disconnected and
 * reset look the same.
 */
package com.bramevik.supervpnfree.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.ui.widget.connect.ConnectButtonView;

import vpn.proxy.dino.free.R;

/**
 * 超级连接按钮
 */

public class BtnConnectSuper extends LinearLayout implements ConnectButtonView {

    public ImageView bgImage;
    public Button connectButton;

    public BtnConnectSuper(Context context) {
        this(context, null);
    }

    public BtnConnectSuper(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true the inflated views become children of this layout and the call
        // returns this layout, so the lookups below search its children.
        View rootView = inflater.inflate(R.layout.btn_connect_super_layout, this, true);

        bgImage = rootView.findViewById(R.id.btnConnectBg);
        connectButton = rootView.findViewById(R.id.btnConnect);
    }

    @Override
    public void showConnecting() {
        bgImage.setBackgroundResource(R.drawable.super_connect_bg_doing);
        // A disabled Button fires no click, so the listener cannot be triggered again while the
        // connection is changing.
        connectButton.setEnabled(false);
        connectButton.setText(R.string.btn_connecting);
    }

    @Override
    public void showDisconnected() {
        bgImage.setBackgroundResource(R.drawable.super_connect_bg_off);
        connectButton.setEnabled(true);
        connectButton.setText(R.string.btn_connect);
    }

    @Override
    public void showConnected() {
        bgImage.setBackgroundResource(R.drawable.super_connect_bg_on);
        connectButton.setEnabled(true);
        connectButton.setText(R.string.btn_disconnect);
    }

    @Override
    public void clearAnimation() {

    }

    @Override
    public void showDisconnecting() {
        bgImage.setBackgroundResource(R.drawable.super_connect_bg_doing);
        connectButton.setEnabled(false);
        connectButton.setText(R.string.btn_disconnecting);
    }

    @Override
    public void showReset() {
        bgImage.setBackgroundResource(R.drawable.super_connect_bg_off);
        // Gives the same look and label as showDisconnected.
        connectButton.setEnabled(true);
        connectButton.setText(R.string.btn_connect);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener goes to the inner button rather than to this layout, so it receives the
        // button as its View argument.
        connectButton.setOnClickListener(onClickListener);
    }

    @Override
    public void startAnimation(Animation animation) {

    }
}

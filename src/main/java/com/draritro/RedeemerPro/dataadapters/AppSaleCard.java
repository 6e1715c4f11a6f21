/*
 * Binds one AppSalesMaster record into a sale-card row: name, download count, star rating, an icon
 * loaded through Picasso from a decrypted URL, a days-left label and a discount or "FREE" badge.
 * The constructor looks up the child views once, and setContentFromPromoApp runs on every bind to
 * overwrite what the previous record left. The days label is set before the badge and read back
 * afterwards, so an expired offer always ends with the badge hidden. The adapter's listeners are
 * attached to the icon, which carries the record as its tag.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.Helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import com.squareup.picasso.Picasso;

public class AppSaleCard extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView txtAppName;
    private final TextView txtStars;
    private final TextView txtAppDownloads;
    private final CardView cardTop;
    private View.OnClickListener listener;
    private View.OnLongClickListener longClickListener;
    private DateFormat dateFormat;
    private final TextView txtDays;
    private final TextView txtDiscount;
    private final View frameViewExpired;

    /**
     * Either listener may be null. Each one is attached only when present, and the adapter passes
     * the same instances to every card.
     */
    public AppSaleCard(View itemView, View.OnClickListener listener,
                       View.OnLongClickListener longClickListener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        txtAppName = itemView.findViewById(R.id.txtAppName);
        txtStars = itemView.findViewById(R.id.txtStars);
        txtAppDownloads = itemView.findViewById(R.id.txtAppDownloads);
        cardTop = itemView.findViewById(R.id.cardTop);
        this.listener = listener;
        this.longClickListener = longClickListener;
        dateFormat = new SimpleDateFormat("dd-MMM");
        txtDays = itemView.findViewById(R.id.txtDays);
        txtDiscount = itemView.findViewById(R.id.txtDiscount);
        frameViewExpired = itemView.findViewById(R.id.frameViewExpired);
    }

    public void setContentFromPromoApp(AppSalesMaster content, int adapterPosition, Context context) {
        // The overlay is reset first because a recycled holder may still show it from an expired
        // record bound earlier.
        frameViewExpired.setVisibility(View.GONE);
        // The card's tag holds the adapter position, while the icon's tag, set further down, holds
        // the record itself.
        cardTop.setTag(adapterPosition);
        txtAppName.setText(content.getAppname());
        // An empty download count clears the field, so no text from a previously bound record
        // remains.
        if (content.getAppDownloadCount().length() > 0) {
            txtAppDownloads.setText(content.getAppDownloadCount());
        } else {
            txtAppDownloads.setText("");
        }
        // A star count of "0" is shown as "5.0"; any other string, including an empty one, is
        // shown unchanged.
        if (content.getAppStarCount().equalsIgnoreCase("0")) {
            txtStars.setText("5.0");
        } else {
            txtStars.setText(content.getAppStarCount());
        }
        String imageUrl = null;
        // If decryption throws, the stack trace is printed and imageUrl is still null when it is
        // passed to Picasso.
        try {
            imageUrl = AESUtils.decrypt(content.getAppIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Picasso.get().load(imageUrl).into(imageView);
        if (listener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        // A non-positive offer-till value blanks the label. Otherwise the day difference picks the
        // text: 3 gives "3 days", 1 gives "1 day", 0 gives "Last day", and a negative value shows
        // the expired overlay and "Expired".
        if (content.getAppOfferTill() > 0) {
            long diff = Helper.getDaysDifference(content.getAppOfferTill());
            String strDateTill = "";
            if (diff > 0) {
                if (diff == 1) {
                    strDateTill = diff + " day";
                } else {
                    strDateTill = diff + " days";
                }
            } else if (diff == 0) {
                strDateTill = "Last day";
            } else {
                frameViewExpired.setVisibility(View.VISIBLE);
                txtDiscount.setVisibility(View.GONE);
                txtDiscount.setText("");
                strDateTill = "Expired";
            }
            txtDays.setText(strDateTill);
        } else {
            txtDays.setText("");
        }
        //Discount applied
        if (content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_discountapp))) {
            txtDiscount.setVisibility(View.VISIBLE);
            txtDiscount.setText(content.getAppHighlightText());
            txtDiscount.setTextSize(12);
        } else if (content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_normal))) {
            txtDiscount.setVisibility(View.VISIBLE);
            txtDiscount.setText("FREE   ");
            txtDiscount.setTextSize(10);
        } else {
            txtDiscount.setVisibility(View.GONE);
            txtDiscount.setText("");
            txtDiscount.setTextSize(10);
        }
        // This check must follow the highlight branches, because they can make the badge visible
        // again after the expired branch hid it.
        if (txtDays.getText().toString().equalsIgnoreCase("Expired")) {
            txtDiscount.setVisibility(View.GONE);
            txtDiscount.setText("");
        }

        // With the record as the icon's tag, the shared listeners can tell which app was tapped
        // through v.getTag().
        imageView.setTag(content);
        if (listener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        // The adapter listener's return value is passed back unchanged, so that listener decides
        // whether the long click is consumed.
        if (longClickListener != null) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickListener.onLongClick(v);
                }
            });
        }
    }
}

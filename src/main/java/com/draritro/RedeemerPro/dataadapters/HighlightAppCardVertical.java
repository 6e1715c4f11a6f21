/*
 * Binds one AppSalesMaster into a vertical highlight card: rating, downloads, category, name, an
 * icon loaded through Picasso from a decrypted URL, a days-left label and a badge. The badge and
 * the days label are set in a fixed order. The badge is chosen from the highlight value, then
 * hidden again if the days label reads "Expired", and only after that do the day or month
 * highlights replace the days label. The claim view and the icon both carry the record as their
 * tag and forward clicks to the shared listener; only the icon forwards long clicks.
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

import com.squareup.picasso.Picasso;

public class HighlightAppCardVertical extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView txtAppName;
        private final TextView txtLikes;
        private final TextView txtDownloads;
        private final TextView txtCategory;
        private final CardView viewClaim;
        private View.OnClickListener listener;
        private View.OnLongClickListener longClickListener;
        private final TextView txtDays;
        private final View frameViewExpired;
        private final TextView txtDiscount;

        /**
         * Either listener may be null; each one is attached only when present.
         */
        public HighlightAppCardVertical(View itemView, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            txtLikes = itemView.findViewById(R.id.txtLikes);
            txtDownloads = itemView.findViewById(R.id.txtAppDownloads);
            txtCategory = itemView.findViewById(R.id.txtAppCategory);
            viewClaim = itemView.findViewById(R.id.viewClaim);
            this.listener = listener;
            this.longClickListener = longClickListener;
            frameViewExpired = itemView.findViewById(R.id.frameViewExpired);
            txtDays = itemView.findViewById(R.id.txtDays);
            txtDiscount = itemView.findViewById(R.id.txtDiscount);
        }

        public void setContentFromPromoApp(AppSalesMaster content, int adapterPosition, Context context) {
            // The overlay is cleared on each bind so a recycled card does not keep it from an
            // earlier expired record.
            frameViewExpired.setVisibility(View.GONE);
            // An empty string skips the write and leaves the text the view already shows; a star
            // count of "0" is shown as "5.0".
            if (content.getAppStarCount().length() > 0) {
                if (content.getAppStarCount().equalsIgnoreCase("0")) {
                    txtLikes.setText("5.0");
                } else {
                    txtLikes.setText(content.getAppStarCount());
                }
            }
            if (content.getAppDownloadCount().length() > 0) {
                txtDownloads.setText(content.getAppDownloadCount());
            }
            // The category is checked for null, but length() is called on the star and download
            // strings without a check, so those two must be non-null.
            if (content.getAppCategory() != null && content.getAppCategory().length() > 0) {
                txtCategory.setText(content.getAppCategory());
            }
            txtAppName.setText(content.getAppname());
            String imageUrl = null;
            // A failed decrypt prints the stack trace and leaves imageUrl null when it is handed
            // to Picasso.
            try {
                imageUrl = AESUtils.decrypt(content.getAppIconUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Picasso.get().load(imageUrl).into(imageView);
            // The claim view carries the record so the click listener can tell which app's claim
            // was tapped.
            viewClaim.setTag(content);
            if (listener != null) {
                viewClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
            }
            // The days rules match the sale card: 2 gives "2 days", 1 gives "1 day", 0 gives "Last
            // day", and a negative difference shows the expired overlay. Here the label is also
            // hidden completely when no offer-till value is set.
            if (content.getAppOfferTill() > 0) {
                long diff = Helper.getDaysDifference(content.getAppOfferTill());
                String strDateTill = "";
                if (diff > 0) {
                    if (diff == 1) {
                        strDateTill = diff + " day";
                    } else {
                        strDateTill = diff + " days";
                    }
                }else if (diff == 0) {
                    strDateTill = "Last day";
                } else {
                    frameViewExpired.setVisibility(View.VISIBLE);
                    strDateTill = "Expired";
                }
                txtDays.setText(strDateTill);
                txtDays.setVisibility(View.VISIBLE);
            } else {
                txtDays.setText("");
                txtDays.setVisibility(View.GONE);
            }
            // The discount highlight and the four day or month highlights show the record's
            // highlight text; the normal highlight shows "FREE"; any other value hides the badge.
            if(content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_discountapp))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_appoftheday))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_appofthemonth))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_gameofthemonth))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_gameoftheday)) ){
                txtDiscount.setVisibility(View.VISIBLE);
                txtDiscount.setText(content.getAppHighlightText());
            }else if (content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_normal))) {
                txtDiscount.setVisibility(View.VISIBLE);
                txtDiscount.setText("FREE");
            }else{
                txtDiscount.setVisibility(View.GONE);
                txtDiscount.setText("");
            }

            // This must run after the badge selection, which can make the badge visible, and
            // before the next block, which can overwrite the "Expired" text it reads.
            if (txtDays.getText().toString().equalsIgnoreCase("Expired")) {
                txtDiscount.setVisibility(View.GONE);
                txtDiscount.setText("");
            }
            // Example: an app-of-the-day record whose offer has passed ends with the expired
            // overlay shown, the badge hidden, and the days label showing the getAppHighlight()
            // text instead of "Expired".
            if(content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_appoftheday))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_appofthemonth))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_gameofthemonth))
                    || content.appHighlight.equalsIgnoreCase(context.getString(R.string.string_gameoftheday))) {
                txtDays.setText(content.getAppHighlight());
                txtDays.setVisibility(View.VISIBLE);
            }
            // The icon gets the record as its tag, as the claim view did, before its listeners are
            // attached.
            imageView.setTag(content);
            if (listener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
            }
            // The adapter listener's return value is passed back unchanged, so it decides whether
            // the long click is consumed.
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

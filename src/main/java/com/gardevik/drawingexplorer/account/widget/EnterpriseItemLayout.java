/*
 * Shows one selectable account row for the person's personal account or one of their enterprises,
 * and switches the login to that account on tap. bind must run first: it stores the UserBean,
 * picks the enterprise entry (index -1 means personal), and fills the icon, name, info line, radio
 * state and the ids and token that login sends. onClick decides whether to call login, which calls
 * LoginApi.selectEnterprise. On success, login saves the returned identity and token in
 * GApplication and tells the hosting ChooseEnterpriseActivity. The context must be that activity,
 * because the constructor and both callbacks cast to it.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ChooseEnterpriseActivity;
import com.gardevik.drawingexplorer.account.entity.UserBean;

import app.login.LoginApi;
import app.login.ResultCallback;
import app.dialog.TwoTextDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseItemLayout extends LinearLayout implements View.OnClickListener{

    public RadioButton radioButton;
    public RelativeLayout container;
    public ImageView icon;
    public TextView nameView;
    public TextView infoView;
    public UserBean userBean;
    public UserBean.EnterpriseInfo selectedEnt;

    public boolean isEnterprise;
    public String entId;
    public String accountName;
    public String cadToken;

    public boolean cadEnabled;

    public EnterpriseItemLayout(Context context) {
        this(context, null);
    }

    public EnterpriseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_enterprise, this);
        initViews();

        // cadEnabled controls two things: whether any radio can appear checked in bind, and
        // whether login takes the app-wide CAD token instead of the one bound from the UserBean.
        cadEnabled = ((ChooseEnterpriseActivity)context).isFromLocal();
        accountName = ((ChooseEnterpriseActivity)context).getBody();
    }

    public final void initViews(){
        container = (RelativeLayout) findViewById(R.id.enterprise_item_layout);
        icon = (ImageView)findViewById(R.id.enterprise_image);
        nameView = (TextView)findViewById(R.id.enterprise_name);
        infoView = (TextView)findViewById(R.id.enterprise_introduction);
        radioButton = (RadioButton)findViewById(R.id.enterprise_radio_button);
        container.setOnClickListener(this);
    }

    public final void login(){
        if(cadEnabled){
            // Overrides the token that bind copied from the UserBean; when cadEnabled is false,
            // that bound token is what is sent.
            cadToken = GApplication.getInstance().cadToken;
        }

        new LoginApi().selectEnterprise(userBean.getMobile(), cadToken, isEnterprise,
                entId, cadEnabled, new ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getString throws JSONException if either key is missing. The catch block
                    // then only prints the trace, so nothing is saved and onLoginSuccess is not
                    // called.
                    String newCadToken = jsonObject.getString("newCadToken");
                    String loginIdentity = jsonObject.getString("newLoginIdentity");

                    // "-1" marks the personal account; bind compares GApplication's entId with
                    // "-1" to decide whether the personal row is checked.
                    String entStr = "-1";

                    if(isEnterprise){
                        // selectedEnt is set only when bind received an index other than -1, which
                        // is exactly when isEnterprise is true, so this dereference has a value.
                        entStr = selectedEnt.getEntId();
                    }

                    GApplication.getInstance().saveLoginInfo(entId,
                            userBean.getMobile(),  accountName,
                            loginIdentity, newCadToken, userBean.isHasEnt(), entStr,
                            isEnterprise, userBean.getAuthorityEndDate(),
                            userBean.isAuthorityIsPerpetual());


                    ((ChooseEnterpriseActivity)EnterpriseItemLayout.this.getContext()).onLoginSuccess();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The error message is always shown. Error codes "3" and "4" additionally call the
                // activity's onConfirm; other codes, or an empty code, stop after the toast.
                Toast.makeText(EnterpriseItemLayout.this.getContext(), errorMsg,
                        Toast.LENGTH_LONG).show();

                if(!TextUtils.isEmpty(errorCode)){
                    if("3".equals(errorCode)||"4".equals(errorCode)){
                        ((ChooseEnterpriseActivity)EnterpriseItemLayout.this.getContext()).onConfirm();
                    }

                }

            }
        });
    }

    private void setVerifyVipValid(String authorityEndDateStr) {
        // Logs in only when isBefore finds the authority end date strictly earlier than the
        // enterprise end date. A missing enterprise end date, equal times or an unparseable string
        // all lead to the expired dialog instead.
        if(selectedEnt.getEndDate()!=null){
            if(isBefore(authorityEndDateStr, selectedEnt.getEndDate())) {
                login();
            }else{
                TwoTextDialog twoTextDialog = TwoTextDialog.create(getContext(), null, getContext().getString(R.string.enterpriseAccountExpired));
                twoTextDialog.show();
            }
        }else{
            TwoTextDialog twoTextDialog = TwoTextDialog.create(getContext(), null, getContext().getString(R.string.enterpriseAccountExpired));
            twoTextDialog.show();
        }
    }

    public void bind(UserBean userBean, int index){
        this.userBean = userBean;

        // index -1 selects the personal account. Any other index reads getEntsList, so an index
        // out of range throws here.
        if (index != -1){
            this.selectedEnt = userBean.getEntsList().get(index);
        }

        // The radio is checked only when cadEnabled is true and GApplication's entId matches this
        // row: "-1" for the personal row, or the enterprise's getEntId for an enterprise row.
        if (!cadEnabled) {
            radioButton.setChecked(false);
        } else if(GApplication.getInstance().entId == null){
            radioButton.setChecked(false);
        }else if(index == -1){
            if (GApplication.getInstance().entId.equals("-1")){
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        } else if(userBean.getEntsList().get(index).getEntId().equals(GApplication
                .getInstance().entId)){
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        Drawable iconDrawable = null;
        if(index == -1){
            iconDrawable = getResources().getDrawable(R.drawable.icon_personal);
        } else {
            iconDrawable = getResources().getDrawable(R.drawable.ic_enterprise);
        }

        icon.setImageDrawable(iconDrawable);

        nameView.setText(index == -1 ? getContext().getString(R.string.personalAccount)
                : userBean.getEntsList().get(index).getEntName());

        String info = null;

        if(index == -1){
            info = userBean.getMobile();
            if(userBean.isAuthorityIsPerpetual()){
                info += "  "+getContext().getString(R.string.authorityPerpetual);
            } else{
                // substring(0, 10) keeps only the first ten characters, the yyyy-MM-dd part of a
                // "yyyy-MM-dd HH:mm:ss" value; a shorter string would throw.
                info += userBean.getAuthorityEndDate()!=null
                        ? "  "+String.format(
                                getContext().getString(R.string.membershipValidUntil),
                        userBean.getAuthorityEndDate().substring(0, 10))
                        :"  "+getContext().getString(R.string.noMembership);
            }

        } else {
            info = userBean.getEntsList().get(index).getAccount();
            // An admin row shows the admin label even when an end date exists; the end date is
            // shown only for non-admins.
            if(userBean.getEntsList().get(index).isAdmin()){
                    info += "  "+getContext().getString(R.string.enterpriseAdmin);
            } else if(userBean.getEntsList().get(index).getEndDate()!=null){
                    info += "  "+String.format(
                            getContext().getString(R.string.enterpriseValidUntil),
                    userBean.getEntsList().get(index).getEndDate().substring(0, 10));
            } else{
                info += "  "+getContext().getString(R.string.noEnterpriseEndDate);
            }
        }

        infoView.setText(info);

        // entId first takes the user id, then is replaced by the enterprise member id for
        // enterprise rows. login sends this value as the id and saves it as the first argument of
        // saveLoginInfo.
        isEnterprise = index == -1 ? false : true;
        entId = userBean.getUserId();
        cadToken = userBean.getCadToken();
        userBean.getLoginIdentity();
        entId = index != -1 ? userBean.getEntsList().get(index).getMemberId() : entId;

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.enterprise_item_layout:
                if(isEnterprise){
                    // A checked radio means this account is already the active one, so the row
                    // shows a toast and skips the login request.
                    if(radioButton.isChecked()){

                        Toast.makeText(getContext(),
                                getContext().getString(R.string.alreadyInEnterprise),
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Admins log in without any date check. Non-admins need only a non-null
                        // end date; that date is not compared with the current time here.
                        if(selectedEnt.isAdmin()){
                            login();
                        } else {
                            if(selectedEnt.getEndDate()!=null){
                                login();
                            } else {
                                TwoTextDialog twoTextDialog = TwoTextDialog.create(getContext(), null, getContext().getString(R.string.enterpriseAccountExpired));
                                twoTextDialog.show();
                            }

                        }
                    }
                } else{  //个人账号
                    // The personal row has no date check and logs in unless it is already the
                    // active account.
                    if(radioButton.isChecked()){
                        Toast.makeText(getContext(), getContext().getString(R.string.alreadyPersonalAccount),
                                Toast.LENGTH_LONG).show();
                    } else {
                        login();
                    }
                }
                break;
        }
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. A parse failure returns false, the same as "not
     * earlier". For example, 10:00:00 against 11:00:00 on the same day gives compareTo < 0 and
     * returns true, while identical times give 0 and return false.
     */
    public final boolean isBefore(String authorityEndDateStr, String vipDateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date authorityEndDate = null;
        Date vipDate = null;

        try {
            authorityEndDate = sdf.parse(authorityEndDateStr);
            vipDate = sdf.parse(vipDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        int compareResult = authorityEndDate.compareTo(vipDate);  //authorityEndDate - vipDate

        if(compareResult<0){ //authorityEndDate早于vipDate
            return true;
        } else{
            return false;
        }
    }
}

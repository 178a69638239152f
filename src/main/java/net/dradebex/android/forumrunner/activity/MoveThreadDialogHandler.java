/*
 * Builds the move-thread dialog when message code 2 arrives: dialog 1 is dismissed, forum titles
 * and ids are read from the JSON reply, two spinners are filled and an AlertDialog is shown. The
 * OK button receives a MoveThreadClickListener with the id list and this handler. On vBulletin
 * forums the title field is shown, prefilled with the current thread title; elsewhere the rename
 * label and field are hidden. The dialog passed in supplies the context for the new one.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class MoveThreadDialogHandler extends Handler 
{
    private DialogInterface dialog;
    final ThreadViewMenuClickListener owner;
    
    MoveThreadDialogHandler(ThreadViewMenuClickListener listener, DialogInterface dialog)
    {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message m)
    {
        switch(m.what)
        {
            case 2:
                try
                {
                    this.owner.activity.dismissDialog(1);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // The stored dialog must be an AlertDialog, since its context is taken through a
                // cast here and again for both spinner adapters.
                AlertDialog.Builder builder = new AlertDialog.Builder(((AlertDialog) dialog).getContext());
                LayoutInflater inflater = (LayoutInflater) this.owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.movethread, null);
                
                // titles and ids are filled side by side, so spinner position n stands for forum
                // ids.get(n).
                ArrayList<String> titles = new ArrayList<String>();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                // The reply is read as {"data":{"forums":[{"title":...,"id":...}]}}; a parse error
                // is logged and leaves the lists partly filled or empty, and the dialog is still
                // built and shown.
                try
                {
                    JSONObject o = new JSONObject((String) m.obj);
                    JSONObject data = o.getJSONObject("data");
                    JSONArray forums = data.getJSONArray("forums");
                    for(int i = 0; i < forums.length(); i++)
                    {
                        titles.add(forums.getJSONObject(i).getString("title"));
                        ids.add(forums.getJSONObject(i).getInt("id"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if(!ThreadViewActivity.app.isVBulletin())
                {
                    ((TextView) view.findViewById(R.id.renametext)).setVisibility(View.GONE);
                    ((EditText) view.findViewById(R.id.title)).setVisibility(View.GONE);
                }
                else
                {
                    ((EditText) view.findViewById(R.id.title)).setVisibility(View.VISIBLE);
                    ((EditText) view.findViewById(R.id.title)).setText(this.owner.activity.threadTitle);
                }
                Spinner forum = (Spinner) view.findViewById(R.id.forum);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(((AlertDialog) dialog).getContext(), android.R.layout.simple_spinner_item, titles.toArray(new String[titles.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                forum.setAdapter(adapter);

                Spinner redirect = (Spinner)view.findViewById(R.id.leaveredirect);
                // The redirect spinner has two fixed entries: leave redirect first, then leave no
                // redirect.
                ArrayAdapter<String> redirectAdapter = new ArrayAdapter<String>(((AlertDialog) dialog).getContext(), android.R.layout.simple_spinner_item, new String[]{this.owner.activity.getString(R.string.leaveredirect), this.owner.activity.getString(R.string.leavenoredirect)});
                redirectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                redirect.setAdapter(redirectAdapter);
                
                builder.setTitle(R.string.movethread);
                builder.setInverseBackgroundForced(true);
                builder.setView(view);
                // OK hands this handler and the id list to MoveThreadClickListener; Cancel gets
                // MoveThreadNoOpClickListener.
                builder.setPositiveButton(this.owner.activity.getString(R.string.ok), new MoveThreadClickListener(this, ids));
                builder.setNegativeButton(this.owner.activity.getString(R.string.cancel), new MoveThreadNoOpClickListener(this));
                builder.show();
                break;
            default:
                break;
        }
    }
}

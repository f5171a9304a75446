/*
 * Lets the user view and change a stored download thread count, and asks for confirmation before
 * quitting on the back key. On creation it loads the saved settings through the DAO and shows the
 * first record's thread count. The save button parses the field, replaces the stored record and
 * updates the shared value in AppConstant. Confirming exit clears the shared playback fields, then
 * ends the process.
 */
package com.teltatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltatia.db.SysSetInfoDaoImpl;
import com.teltatia.model.SysSetInfo;
import com.teltatia.service.PlayerService;

import java.util.List;

public class SettingActivity extends Activity {
    private EditText ThreadNum_editText = null;
    private Button save_btn = null;
    private SysSetInfoDaoImpl ssiDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ssiDao = new SysSetInfoDaoImpl(this);
        List<SysSetInfo> storedList = ssiDao.getSysSetInfo();
        ThreadNum_editText = (EditText) findViewById(R.id.ThreadNum_editText);
        // Only the first record is read; with an empty list the field stays blank.
        if (storedList.size() > 0) {
            SysSetInfo ssi = storedList.get(0);
            ThreadNum_editText.setText(String.valueOf(ssi.getThreadNum()));
        }
        save_btn = (Button) findViewById(R.id.ThreadNumsave_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysSetInfo newSsi = new SysSetInfo();
                int threadNum;
                try {
                    // Surrounding spaces are trimmed, so " 4 " parses as 4; any int, including 0
                    // or a negative number, gets past this step.
                    threadNum = Integer.parseInt(ThreadNum_editText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Empty or non-numeric input is not saved.
                    toastShow("线程数必须是数字");
                    return;
                }
                newSsi.setThreadNum(threadNum);
                // The delete runs before the insert, so the new record is not removed by it.
                ssiDao.deleteSysSetInfo();
                ssiDao.insert(newSsi);
                // The in-memory value is set as well, so code reading AppConstant sees the new
                // count without reloading from the database.
                AppConstant.DownLoadThreadNum = threadNum;
                toastShow("保存成功");
            }
        });
    }

    public void toastShow(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key other than back gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        new AlertDialog.Builder(this).setTitle("退出软件").setMessage("确实要退出听听吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear shared playback state before terminating the process
                PlayerService.mediaPlayer = null;
                AppConstant.MP3LIST = null;
                AppConstant.TingType = null;
                AppConstant.TingXmlFile = null;
                AppConstant.IsPlayingMp3Type = -1;
                AppConstant.IsPlayingMp3Id = -1;
                AppConstant.IsPlayingMp3Url = null;
                AppConstant.IsPlaying = false;
                AppConstant.GONGGAO = "";
                System.exit(0);
            }
        }).setNegativeButton("取消", null).show();
        // Returning true consumes the back key, so the activity stays open while the dialog waits;
        // choosing cancel leaves everything as it was.
        return true;
    }
}

/*
 * Fetches the recommendation list on its own thread, hands the response to the activity's parser
 * and caches the same text under "recommend".
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.media.NetClient;

import java.util.HashMap;

/**
 * 加载推荐信息
 * 
 */
class RecommendLoadThread extends Thread {
    final TabHostRecommendActivity activity;

    RecommendLoadThread(TabHostRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean over = false;
        int failCount = 0;
        while (!over) {
            try {
                ApiResult result = NetClient.getInstance().get("http://www.tutor.example/api/v1.1/suggest/tutor", new HashMap<String, String>());
                // Parsing comes before the cache write, so a response that fails to parse is not
                // stored and the request is retried.
                activity.parseRecommendJson(result.message);
                FileStore.getInstance().writeFile("recommend", result.message);
                over = true;
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
                // Up to four requests in total, with no delay between them. After the fourth
                // failure the thread ends without telling the activity.
                failCount++;
                // 首次失败后最多重试三次
                if (failCount <= 3) {
                    over = false;
                } else {
                    over = true;
                }
            }
        }
    }
}

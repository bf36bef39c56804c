/*
 * Callback that reports whether a rewarded video at a placement earned its reward.
 */
package unnamed;

/**
 * 激励视频的奖励结果:看完为true,中途关闭为false
 */
public interface RewardListener {
    void onReward(String location, boolean rewarded);
}

public class Effects extends GameMap {
    static byte dirY;
    static int[] keyHistory;
    static byte animSpeed;

    //动画状态机
    void updateRoute() {
        // Indexes 12 to 23 run a three-step chain. Each call advances only if the next keyHistory
        // slot holds -5 and animSpeed holds the matching step count. Otherwise the chain is
        // dropped and key -5 is released.
        if (player.index >= 12 && player.index <= 23) {
            if (keyHistory[1] == -5 && animSpeed == 1) {
                // posX selects one of four directions, -1 to -4. Any other value leaves index
                // unchanged, yet animSpeed still advances to 2.
                if (player.posX == -1) {
                    player.index = 13;
                } else if (player.posX == -2) {
                    player.index = 16;
                } else if (player.posX == -3) {
                    player.index = 19;
                } else if (player.posX == -4) {
                    player.index = 22;
                }
                animSpeed = 2;
            } else if (keyHistory[2] == -5 && animSpeed == 2) {
                if (player.posX == -1) {
                    player.index = 14;
                } else if (player.posX == -2) {
                    player.index = 17;
                } else if (player.posX == -3) {
                    player.index = 20;
                } else if (player.posX == -4) {
                    player.index = 23;
                }
                // The last step ends the chain, resetting both the step count and the key history.
                animSpeed = 0;
                clearKeyHistory();
            } else {
                animSpeed = 0;
                clearKeyHistory();
                applyReleaseKey(-5);
            }
        } else if (player.index == 24 || player.index == 25) {
            // State and frozen are cleared on every call in this branch, even while dirY is still
            // counting down.
            player.state = 0;
            player.frozen = false;
            // dirY counts the calls left before the pose resets. For example, dirY 3 means three
            // more calls pass through here before the idle index is chosen.
            if (dirY > 0) {
                dirY--;
            } else {
                //按方向重置动画
                if (player.posY == -1) {
                    player.index = 1;
                } else if (player.posY == -2) {
                    player.index = 0;
                } else if (player.posY == -3) {
                    player.index = 3;
                } else if (player.posY == -4) {
                    player.index = 2;
                }
                player.blocked = false;
                player.alive = false;
            }
        } else {
            // Any index outside 12 to 25 releases the key held in posX.
            applyReleaseKey(player.posX);
        }
    }

    /**
     * Adds the bonus for extraData[18] (0 to 8) to the bonus for extraData[19] (9 to 17). For
     * example, 4 and 16 give 4 + 4 = 8. Values outside those ranges add nothing, so the result
     * lies between 0 and 8.
     */
    int sumStatBonus() {
        int added = 0;
        if (extraData[18] == 0) {
            added += 1;
        } else if (extraData[18] == 1) {
            added += 2;
        } else if (extraData[18] == 2) {
            added += 3;
        } else if (extraData[18] == 3) {
            added += 2;
        } else if (extraData[18] == 4) {
            added += 4;
        } else if (extraData[18] == 5) {
            added += 3;
        } else if (extraData[18] == 6) {
            added += 4;
        } else if (extraData[18] == 7) {
            added += 3;
        } else if (extraData[18] == 8) {
            added += 3;
        }
        if (extraData[19] == 9) {
            added += 1;
        } else if (extraData[19] == 10) {
            added += 0;
        } else if (extraData[19] == 11) {
            added += 2;
        } else if (extraData[19] == 12) {
            added += 0;
        } else if (extraData[19] == 13) {
            added += 0;
        } else if (extraData[19] == 14) {
            added += 3;
        } else if (extraData[19] == 15) {
            added += 0;
        } else if (extraData[19] == 16) {
            added += 4;
        } else if (extraData[19] == 17) {
            added += 2;
        }
        return added;
    }

    /**
     * Stages 7 and 35 share timings, as do stages 46 and 47. An unlisted stage or a plier outside
     * 0 to 2 returns 0 ms.
     */
    int getDelayMs(int plier) {
        int ms = 0;
        if (stage == 7) {
            if (plier == 0) {
                ms = 1500;
            } else if (plier == 1) {
                ms = 3400;
            } else if (plier == 2) {
                ms = 2000;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                ms = 1500;
            } else if (plier == 1) {
                ms = 3400;
            } else if (plier == 2) {
                ms = 2000;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                ms = 3400;
            } else if (plier == 1) {
                ms = 4000;
            } else if (plier == 2) {
                ms = 5000;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                ms = 4000;
            } else if (plier == 1) {
                ms = 7700;
            } else if (plier == 2) {
                ms = 5000;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                ms = 4000;
            } else if (plier == 1) {
                ms = 7700;
            } else if (plier == 2) {
                ms = 5000;
            }
        }
        return ms;
    }

    /**
     * Each skill id here is 900 plus the value getMapId returns for the same stage and plier. For
     * example, stage 45 with plier 2 gives 911 here and 11 there, so change both tables together.
     */
    int getSkillId(int plier) {
        int sceneId = 0;
        if (stage == 7) {
            if (plier == 0) {
                sceneId = 901;
            } else if (plier == 1) {
                sceneId = 902;
            } else if (plier == 2) {
                sceneId = 909;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                sceneId = 901;
            } else if (plier == 1) {
                sceneId = 902;
            } else if (plier == 2) {
                sceneId = 910;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                sceneId = 902;
            } else if (plier == 1) {
                sceneId = 903;
            } else if (plier == 2) {
                sceneId = 911;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                sceneId = 903;
            } else if (plier == 1) {
                sceneId = 904;
            } else if (plier == 2) {
                sceneId = 912;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                sceneId = 903;
            } else if (plier == 1) {
                sceneId = 904;
            } else if (plier == 2) {
                sceneId = 913;
            }
        }
        return sceneId;
    }

    /**
     * This table must stay in step with getSkillId row for row. A stage other than 7, 35, 45, 46
     * or 47, or a plier outside 0 to 2, yields 0.
     */
    int getMapId(int plier) {
        int sceneId = 0;
        if (stage == 7) {
            if (plier == 0) {
                sceneId = 1;
            } else if (plier == 1) {
                sceneId = 2;
            } else if (plier == 2) {
                sceneId = 9;
            }
        } else if (stage == 35) {
            if (plier == 0) {
                sceneId = 1;
            } else if (plier == 1) {
                sceneId = 2;
            } else if (plier == 2) {
                sceneId = 10;
            }
        } else if (stage == 45) {
            if (plier == 0) {
                sceneId = 2;
            } else if (plier == 1) {
                sceneId = 3;
            } else if (plier == 2) {
                sceneId = 11;
            }
        } else if (stage == 46) {
            if (plier == 0) {
                sceneId = 3;
            } else if (plier == 1) {
                sceneId = 4;
            } else if (plier == 2) {
                sceneId = 12;
            }
        } else if (stage == 47) {
            if (plier == 0) {
                sceneId = 3;
            } else if (plier == 1) {
                sceneId = 4;
            } else if (plier == 2) {
                sceneId = 13;
            }
        }
        return sceneId;
    }

    /**
     * Starts from 1, so results range from 0 to 3. extraData[19] of 16 gives 0, 12 or 17 give 3,
     * and values outside 9 to 17 give 1.
     */
    int getStatModifier() {
        int addition = 1;
        if (extraData[19] == 9) {
            addition += 0;
        } else if (extraData[19] == 10) {
            addition += 1;
        } else if (extraData[19] == 11) {
            addition += 0;
        } else if (extraData[19] == 12) {
            addition += 2;
        } else if (extraData[19] == 13) {
            addition += 0;
        } else if (extraData[19] == 14) {
            addition += 0;
        } else if (extraData[19] == 15) {
            addition += 0;
        } else if (extraData[19] == 16) {
            addition -= 1;
        } else if (extraData[19] == 17) {
            addition += 2;
        }
        return addition;
    }

    //返回NPC名字
    String getRoleName(int index) {
        // Several indexes share one name, and any unlisted index returns an empty string rather
        // than null.
        String name = null;
        if (index == 0) {
            name = "黑舞";
        } else if (index == 1) {
            name = "素云";
        } else if (index == 2) {
            name = "道天平";
        } else if (index == 3) {
            name = "魔哮天王";
        } else if (index == 4 || index == 17) {
            name = "司徒";
        } else if (index == 5) {
            name = "乐士";
        } else if (index == 6) {
            name = "永真道士";
        } else if (index == 7) {
            name = "奶妈";
        } else if (index == 8) {
            name = "仙桂";
        } else if (index == 9) {
            name = "木匠";
        } else if (index == 10 || index == 52) {
            name = "老人";
        } else if (index == 11) {
            name = ". . . .";
        } else if (index == 12 || index == 56 || index == 45) {
            name = "小孩";
        } else if (index == 13 || index == 46) {
            name = "老奶奶";
        } else if (index == 14) {
            name = "御医";
        } else if (index == 15) {
            name = "斐芊";
        } else if (index == 16) {
            name = "蒙面汉";
        } else if (index == 18) {
            name = "守门人";
        } else if ((index == 19 || index == 20) || (index >= 47 && index <= 51) || (index >= 57 && index <= 68)) {
            name = "村民";
        } else if (index == 21) {
            name = "巫术士";
        } else if (index == 22 || index == 36) {
            name = "司祭";
        } else if (index == 23) {
            name = "昆仑弟子们";
        } else if (index == 24) {
            name = "村长";
        } else if (index == 25) {
            name = "尼克罗";
        } else if (index == 26 || index == 31 || index == 32) {
            name = "恶兽";
        } else if (index == 28) {
            name = "江南草原中间首领";
        } else if (index == 29) {
            name = "蒙面司徒";
        } else if (index == 33) {
            name = "口渴的男人";
        } else if (index == 34) {
            name = "历史学家";
        } else if (index == 35) {
            name = "老爷爷";
        } else if (index == 37) {
            name = "巫女";
        } else if (index == 38) {
            name = "店员";
        } else if (index == 39) {
            name = "乞丐";
        } else if (index == 43) {
            name = "空间移动术士";
        } else if (index == 53) {
            name = "钓鱼翁";
        } else if (index == 54) {
            name = "厨师";
        } else if (index == 55) {
            name = "多话的人";
        } else if (index == 96) {
            name = "[碑文石]";
        } else if (index == 97) {
            name = "信";
        } else if (index == 98) {
            name = "[介绍说明]";
        } else if (index == 99) {
            name = "任务";
        } else {
            name = "";
        }
        return name;
    }

    //返回地图名字
    String getMapName(int index) {
        // Unlisted indexes return a single space, not the empty string that getRoleName falls back
        // to. Indexes 4 and 8 share the same name.
        String name = null;
        if (index == 0) {
            name = "华山入口";
        } else if (index == 1) {
            name = "华山中央";
        } else if (index == 2) {
            name = "蜘蛛火山";
        } else if (index == 3 || index == 15 || index == 20 || index == 28 || index == 32 || index == 59 || index == 60) {
            name = "首领";
        } else if (index == 4) {
            name = "魔教";
        } else if (index == 6) {
            name = "昆仑";
        } else if (index == 7) {
            name = "昆仑内堂";
        } else if (index == 8) {
            name = "魔教";
        } else if (index == 9) {
            name = "西中原";
        } else if (index == 10) {
            name = "中原";
        } else if (index == 12) {
            name = "雪原";
        } else if (index == 13) {
            name = "高雪原";
        } else if (index == 14) {
            name = "冰下";
        } else if (index == 16) {
            name = "江南";
        } else if (index == 18) {
            name = "山岳";
        } else if (index == 19) {
            name = "高山";
        } else if (index == 21) {
            name = "迷宫";
        } else if (index == 22) {
            name = "仙桂洞窟";
        } else if (index == 23) {
            name = "高山地下1层";
        } else if (index == 24) {
            name = "雪原地下1层";
        } else if (index == 25) {
            name = "雪原地下2层";
        } else if (index == 26) {
            name = "中原地牢1层";
        } else if (index == 27) {
            name = "中原地牢2层";
        } else if (index == 29 || index == 30) {
            name = "华山地牢";
        } else if (index == 35) {
            name = "西中原—村庄";
        } else if (index == 36) {
            name = "万年冰石";
        } else if (index == 43) {
            name = "玛嗒圣水洞窟";
        } else if (index == 44) {
            name = "家里";
        } else if (index == 45) {
            name = "江南村庄";
        } else if (index == 46) {
            name = "雪原村庄";
        } else if (index == 47) {
            name = "幽灵村庄";
        } else if (index == 52) {
            name = "江南大房子";
        } else if (index == 53) {
            name = "万年冰石窟";
        } else if (index == 62) {
            name = "魔教内堂";
        } else {
            name = " ";
        }
        return name;
    }
}

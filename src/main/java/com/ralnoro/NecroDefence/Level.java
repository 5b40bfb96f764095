/*
 * Runs one battle lane. Units move through several lists. Computer units enter leftUnits at x 0
 * and walk right, and near x 285 each one adds a mirror copy to rightUnits. Player units summoned
 * into spawnedUnits walk down into reserveUnits, move left, wrap into fallenUnits, and in campaign
 * mode damage the gate at x 210. update throttles itself by aiUnitsSpeed, freezes while a spell or
 * clash is running, and otherwise spawns, moves and resolves arrivals. fight pairs rightUnits
 * against reserveUnits and leftUnits against fallenUnits. Mana, score, bolt charges and gate
 * health are shared across these steps.
 */
package com.ralnoro.NecroDefence;

import com.ralnoro.NecroDefence.menu.Settings;
import com.ralnoro.engine.entities.Sprite;
import com.ralnoro.engine.handlers.AnimationHandler;

import java.util.ArrayList;

/**
 * main game logic
 */
public class Level {

    /**
     * When true, fallen units never reach the gate check, so gateHealth never drops.
     */
    boolean survivalMode = true;
    /**
     * Computer units on row spawnY, moving right from x 0.
     */
    ArrayList leftUnits = new ArrayList();
    /**
     * Mirror copies on row enemySpawnY; when one reaches x 345 it fires a bolt or is spent.
     */
    ArrayList rightUnits = new ArrayList();

    /**
     * Player units on the upper row after wrapping from reserveUnits at x 0.
     */
    private ArrayList fallenUnits = new ArrayList();
    /**
     * Player units on the lower row, moving left after landing from spawnedUnits.
     */
    private ArrayList reserveUnits = new ArrayList();
    /**
     * Summoned units still walking down; at most 4 at once.
     */
    private ArrayList spawnedUnits = new ArrayList();

    /**
     * Units taken out of play by a running spell; they all get state 2 when it ends.
     */
    private ArrayList spellTargets = new ArrayList();

    /**
     * While non-null, update only advances this spell and returns before any other step.
     */
    private Spell activeSpell = null;
    private Sprite fallingSprite = null;
    private Sprite hudSprite = null;
    public int score = 0;
    private ArrayList clashedUnits = new ArrayList();

    /**
     * Kept between 0 and 6 by increaseMana and decreaseMana; the mana bar shows tile mana + 1.
     */
    int mana = 0;
    /**
     * Starts at -1 so the first mana check always redraws the bar.
     */
    private int lastMana = -1;

    /**
     * Lowered once per mirror unit reaching x 345, and it may go below zero.
     */
    int boltCharges = 5;
    /**
     * Lowered once per gate hit; the change to 0 starts the final tower animation.
     */
    int gateHealth = 3;

    /**
     * Zero means update has not run yet.
     */
    private long lastTick = 0;
    /**
     * Spawn threshold in x; a new computer unit comes only when the rearmost one has moved far
     * enough.
     */
    private int spawnLimit = 120;
    private int spawnY = 115;
    private int enemySpawnY = 261, aiUnitsSpeed = 60;
    public int spellCost = 3;

    private int startingUnits = 5;

    // units available
    int availableType1 = startingUnits;
    /**
     * Per-type counts; each starts at startingUnits, which is declared above and therefore already
     * 5 here.
     */
    int availableType0 = startingUnits;
    int availableType2 = startingUnits;
    /**
     * Count of computer units left to spawn; one is used per spawn.
     */
    int unitsToSpawn = 100;
    /**
     * Scales the leftward speed of reserve and fallen units; fastSpeedMultiplier scales the
     * downward walk of summoned units.
     */
    float speedMultiplier = 1.0f;
    float fastSpeedMultiplier = 1.5f;
    /**
     * Time in ms until which reserve units move 1.5 times faster and the freeze overlay stays on
     * screen.
     */
    private long slowEndTime = 0;

    private Score scoreDisplay = new Score(TexturePool.getTexture(4), 449, 8);
    /**
     * Clash result from the previous update, so dead units are removed only when a clash ends.
     */
    private boolean wasFighting = false;

    private Sprite manaBarSprite = null, spellIconSprite = null, freezeSprite = null;

    /**
     * Grows each tick while the falling sprite is on screen, so the sprite speeds up.
     */
    private float fallSpeed = 0;

    public Level(boolean survivalMode) {
        this.survivalMode = survivalMode;
        // Adding zero draws the first score and creates the HUD sprite.
        addScore(0);
    }

    private void addScore(int score) {
        this.score += score;
        // The HUD sprite is created once, on the first call, on layer 11.
        scoreDisplay.setValue(this.score);
        // add score display
        if (hudSprite == null) {
            hudSprite = new Sprite(TexturePool.getTexture(13));
            hudSprite.setXY(480 - 50, 0);
            NecroDefence.instance._engine.addSprite(hudSprite, 11);
        }
    }

    public final void setAiUnitsSpeed(int aiUnitsSpeed) {
        this.aiUnitsSpeed = aiUnitsSpeed;
        // moveStep is aiUnitsSpeed * elapsed ms / 1000, so this value is in pixels per second.
        System.out.println("setAiUnitsSpeed " + aiUnitsSpeed);
    }

    public final void setSpawnLimit(int limit) {
        spawnLimit = limit;
    }

    /**
     * Advances the level by the whole pixels earned since the last tick. It does nothing more
     * while a spell runs, and spawns or moves only when no clash is running.
     */
    public final void update() {

        int moveStep;
        long sinceLastTick = 0;

        // set time
        if (lastTick == 0) {
            lastTick = System.currentTimeMillis();
            // The first call moves nothing but still runs the rest of the tick.
            moveStep = 0;
        } else {
            sinceLastTick = (System.currentTimeMillis() - lastTick);
            // skip over large time gaps
            if ((sinceLastTick) > 1000) {
                // A gap over one second resets the clock and skips the tick, so units do not jump
                // after a pause.
                lastTick = System.currentTimeMillis();
                return;
            } else if ((aiUnitsSpeed * sinceLastTick / 1000) < 1) {
                // lastTick is kept, so time keeps adding up; at speed 60, 10 ms gives 0 and
                // returns, while 17 ms gives 1020 / 1000 = 1.
                return;
            }
            // Integer division drops the remainder, and lastTick resets below, so that fraction is
            // lost.
            moveStep = (int) (aiUnitsSpeed * sinceLastTick / 1000);

            lastTick = System.currentTimeMillis();
        }

        // remove the freeze overlay once it has expired
        if (freezeSprite != null && slowEndTime < System.currentTimeMillis()) {
            // The overlay ends when the 20 s boost in slowEndTime runs out.
            NecroDefence.instance._engine.removeSprite(freezeSprite);
            freezeSprite = null;
        }

        // remove the falling sprite once it has landed
        if (fallingSprite != null) {
            // accelerate the falling sprite downwards
            fallSpeed += (int) (sinceLastTick / 30);
            // fallSpeed grows by sinceLastTick / 30 cut to an int, so ticks under 30 ms add
            // nothing and 45 ms adds 1.
            fallingSprite.setY(fallingSprite.getY() + fallSpeed);

            // The sprite counts as landed once its bottom edge, y + 60, reaches y 115.
            if (fallingSprite.getY() + 60 >= 115) {
                NecroDefence.instance._engine.removeSprite(fallingSprite);
                fallingSprite = null;
                fallSpeed = 0;
            }
        }

        // active spell update
        if (activeSpell != null) {
            // The elapsed ms is passed as an int; true means the spell is done, and then its
            // targets get state 2.
            if (activeSpell.update((int) sinceLastTick)) {
                NecroDefence.instance._engine.removeSprite(activeSpell.sprite);
                activeSpell = null;
                for (Unit u : (ArrayList<Unit>) spellTargets) {
                    u.setState(2);
                }
                spellTargets = new ArrayList();

            } else return;
        }

        // test if a clash has finished to remove dead units
        boolean stillFighting = hasActiveClash();
        // Dead units are cleared only on the tick when all clashes have just ended.
        if (wasFighting && !stillFighting)
            removeDeadUnits();
        wasFighting = stillFighting;

        // While fighting, nothing spawns or moves and the mana bar is not updated.
        if (!stillFighting) {
            // attempt to spawn units
            if (unitsToSpawn > 0) {
                Unit weakest = null;
                float d = 1;
                boolean spawn = false;

                // With units on the field, spawning waits until the rearmost left unit passes the
                // limit.
                if (leftUnits.size() > 0 || rightUnits.size() > 0) {
                    // determine if we need more units
                    weakest = findWeakest(leftUnits);
                    // A result below -1 sets d to 1.3, which lowers the limit to 120 / 1.3, about
                    // 92.
                    if ((rightUnits.size() + leftUnits.size() - reserveUnits.size() - reserveUnits.size() - spawnedUnits.size()) < -1)
                        d = 1.3f;

                    // With no left units, the rearmost right unit is used only to choose a type,
                    // and a unit always spawns.
                    if (weakest == null) {
                        weakest = findWeakest(rightUnits);
                        spawn = true;
                    } else if (((weakest.posX + weakest.variantOffset()) + 75) > (spawnLimit / d))
                        spawn = true;
                } else {
                    // if there are no units at all spawn
                    spawn = true;
                }

                // Without this check, the example 50 + 0 + 75 = 125 > 120 would never be compared;
                // 40 + 75 = 115 does not spawn.
                if (spawn) {
                    // A duplicate from findReusableUnit comes first; otherwise a different type
                    // from the weakest unit, or a random one.
                    Unit newUnit = findReusableUnit();
                    if (newUnit == null) {
                        if (weakest != null)
                            newUnit = weakest.randomOtherType();
                        else
                            newUnit = Unit.randomUnit();
                    }
                    newUnit.setState(0);
                    newUnit.setPosition(0, spawnY);
                    leftUnits.add(newUnit);
                    unitsToSpawn--;
                }
            }

            // Units move before arrivals are resolved, so this tick's crossings of x 285, 345, 264
            // and 0 are handled at once.
            moveUnits(moveStep);
            resolveArrivals();

            // create the mana bar lazily
            if (manaBarSprite == null) {
                // Both sprites share position (220, 274); the icon shows tile spellCost + 6, and
                // the bar is added after it so it draws on top.
                spellIconSprite = new Sprite(TexturePool.getTexture(3));
                spellIconSprite.setXY(220, 274);
                spellIconSprite.setTileIndex(spellCost + 6);
                NecroDefence.instance._engine.addSprite(spellIconSprite);

                // mana bar
                manaBarSprite = new Sprite(TexturePool.getTexture(3));
                manaBarSprite.setXY(220, 274);
                manaBarSprite.setTileIndex(1);
                NecroDefence.instance._engine.addSprite(manaBarSprite);
            }

            // The bar tile changes only when mana has changed since the last draw.
            if (lastMana != mana) {
                lastMana = mana;
                manaBarSprite.setTileIndex(mana + 1);
            }
        }
    }

    /**
     * Left and right units move right by moveStep; reserve and fallen units move left, and
     * summoned units move down. For example, moveStep 2 during a boost moves reserve units by -3.
     */
    private void moveUnits(int moveStep) {
        // move units
        for (Unit u : (ArrayList<Unit>) leftUnits) {
            u.moveHorizontally(moveStep);
        }

        for (Unit u : (ArrayList<Unit>) rightUnits) {
            u.moveHorizontally(moveStep);
        }

        for (Unit u : (ArrayList<Unit>) reserveUnits) {
            if (slowEndTime > System.currentTimeMillis())
                u.moveHorizontally(-moveStep * 1.5f * speedMultiplier);
            else
                u.moveHorizontally(-moveStep * speedMultiplier);
        }

        for (Unit u : (ArrayList<Unit>) fallenUnits) {
            u.moveHorizontally(-moveStep * speedMultiplier);
        }

        for (Unit u : (ArrayList<Unit>) spawnedUnits) {
            u.moveVertically(moveStep * fastSpeedMultiplier);
        }
    }

    /**
     * Returns true if any unit from a started clash is still busy; otherwise it empties the list
     * so the next check starts fresh.
     */
    private boolean hasActiveClash() {
        for (Unit u : (ArrayList<Unit>) clashedUnits) {
            if (u.isBusy()) return true;
        }
        clashedUnits = new ArrayList();
        return false;
    }

    /**
     * Restarts the march animation for every unit on the four rows; summoned units are not
     * included.
     */
    public final void tickAnimations() {
        for (Unit u : (ArrayList<Unit>) leftUnits) {
            u.startMarch();
        }
        for (Unit u : (ArrayList<Unit>) rightUnits) {
            u.startMarch();
        }
        for (Unit u : (ArrayList<Unit>) reserveUnits) {
            u.startMarch();
        }
        for (Unit u : (ArrayList<Unit>) fallenUnits) {
            u.startMarch();
        }
    }

    /**
     * Each list removes the units whose advanceState returns false. They are gathered first, so
     * the list is not changed while it is being looped. Losing a computer unit adds mana, and
     * losing a player unit costs mana.
     */
    private void removeDeadUnits() {
        ArrayList l = new ArrayList();
        for (Unit u : (ArrayList<Unit>) leftUnits) {
            if (!u.advanceState())
                l.add(u);
        }
        for (Unit u : (ArrayList<Unit>) l) {
            leftUnits.remove(u);
            increaseMana();
        }
        l = new ArrayList();
        for (Unit u : (ArrayList<Unit>) rightUnits) {
            if (!u.advanceState()) l.add(u);
        }
        for (Unit u : (ArrayList<Unit>) l) {
            rightUnits.remove(u);
            increaseMana();
        }
        l = new ArrayList();
        for (Unit u : (ArrayList<Unit>) reserveUnits) {
            if (!u.advanceState()) l.add(u);
        }
        for (Unit u : (ArrayList<Unit>) l) {
            reserveUnits.remove(u);
            decreaseMana();
        }
        l = new ArrayList();
        for (Unit u : (ArrayList<Unit>) fallenUnits) {
            if (!u.advanceState()) l.add(u);
        }
        for (Unit u : (ArrayList<Unit>) l) {
            fallenUnits.remove(u);
            decreaseMana();
        }
    }

    private void decreaseMana() {
        // Stops at 0, so a loss with an empty bar does nothing.
        if (mana > 0)
            mana--;
    }

    private void increaseMana() {
        // damaging enemy units gives you mana
        if (mana < 6)
            mana++;
    }

    /**
     * Handles, in order: left units reaching the wall, mirror units reaching x 345, summoned units
     * landing, reserve units wrapping, and fallen units hitting the gate. Then it starts at most
     * one fight per row pair.
     */
    private void resolveArrivals() {
        ArrayList arrivals = new ArrayList();

        // units that walk to the right and into the wall
        // and mirror units for that
        for (Unit u : (ArrayList<Unit>) leftUnits) {
            // At x 285 the unit leaves the lane; before that, once its right edge reaches 285, it
            // adds a single mirror of its type.
            if (u.posX >= 285)
                arrivals.add(u);
            // mirror units
            else if (((u.posX + u.spriteWidth() + u.variantOffset()) >= 285) && !u.selected) {
                // The selected flag stops further mirrors, hides the unit from findStrongestFree,
                // and marks it for the state copy in fight.
                u.selected = true;
                Unit mirrorUnit = new Unit(u.type, false);
                rightUnits.add(mirrorUnit);
                mirrorUnit.setPosition(0, enemySpawnY);
                mirrorUnit.setState(0);
            }
        }
        for (Unit u : (ArrayList<Unit>) arrivals) {
            leftUnits.remove(u);
            u.removeFromEngine();
        }
        arrivals = new ArrayList();

        // mirrored units that reached the end of their row
        for (Unit u : (ArrayList<Unit>) rightUnits) {
            if (u.posX >= 345)
                arrivals.add(u);
        }

        // shoot firebolt
        for (Unit u : (ArrayList<Unit>) arrivals) {
            // The check comes before the decrement, so charges 5, 4, 3 and 2 fire bolts; at 1 or
            // less the unit gets state 1 and stays in rightUnits.
            if (boltCharges > 1) {
                u.setState(4);
                rightUnits.remove(u);
                activeSpell = new FireBolt(TexturePool.getTexture(8), u.posX + u.variantOffset(), u.posY - 15);
            } else {
                u.setState(1);
            }
            playUnitSound(u.type);

            // Sound 4 plays only when charges reach exactly 0; the gem moves one tile per charge
            // while charges are 0 or more and its last tile is not yet reached.
            boltCharges--;
            if (boltCharges >= 0) {
                if (boltCharges == 0)
                    SoundManager.playSound(4);
                // decrease charge gem
                NecroDefence game = NecroDefence.instance;
                if (game.gemSprite.getTileIndex() < game.gemSprite.getTileCount())
                    game.gemSprite.setTileIndex(game.gemSprite.getTileIndex() + 1);
            }
        }
        arrivals = new ArrayList();

        // spawned units that reached the battle field
        for (Unit u : (ArrayList<Unit>) spawnedUnits) {
            // Landed units join reserveUnits with state 0 and start moving left on the next move.
            if (u.posY >= 264)
                arrivals.add(u);
        }
        if (arrivals.size() > 0) {
            System.out.println("units " + spawnedUnits.size());
            for (Unit u : (ArrayList<Unit>) arrivals) {
                spawnedUnits.remove(u);
                reserveUnits.add(u);
                u.setState(0);
            }
            System.out.println("----units " + spawnedUnits.size());
        }
        arrivals = new ArrayList();

        // units that reached the left edge continue on the upper row
        for (Unit u : (ArrayList<Unit>) reserveUnits) {
            // A reserve unit at x 0 or less jumps to (225, spawnY) and keeps walking left as a
            // fallen unit.
            if (u.posX <= 0)
                arrivals.add(u);
        }
        for (Unit u : (ArrayList<Unit>) arrivals) {
            reserveUnits.remove(u);
            u.setPosition(225, spawnY);
            fallenUnits.add(u);
        }
        arrivals = new ArrayList();

        // units that reach castle
        for (Unit u : (ArrayList<Unit>) fallenUnits) {
            // Gate hits happen only in campaign mode, at x 210 or less.
            if (!survivalMode && u.posX <= 210)
                arrivals.add(u);
        }
        // A gate hit gives the unit state 4 while more than one hit remains, and state 6 on the
        // last one.
        for (Unit u : (ArrayList<Unit>) arrivals) {
            fallenUnits.remove(u);
            if (gateHealth > 1)
                u.setState(4);
            else
                u.setState(6);
            gateHealth--;

            // if you still have health play the falling animation
            if (gateHealth > 0) {
                // Any earlier falling sprite is replaced, so only one falls at a time.
                if (fallingSprite != null) NecroDefence.instance._engine.removeSprite(fallingSprite);
                fallingSprite = new Sprite(TexturePool.getTexture(5));
                fallingSprite.setTileIndex(12);
                fallingSprite.setXY(145, -5);
                NecroDefence.instance._engine.addSprite(fallingSprite, 14);
            }

            // show the damage on the gate, the last hit ends the game
            if (gateHealth >= 0) {
                // Health 2 and 1 play partial tower damage; health 0 plays the full collapse and
                // calls game.finish when it ends. Hits past 0 skip this.
                final NecroDefence game = NecroDefence.instance;
                // Vibrates for 100 ms only when the setting is on.
                if (Settings.vibroEnabled)
                    NecroDefence.instance._engine.vibrate(100L);
                switch (gateHealth) {
                    case 0:
                        game.towerSprite.animateCustom(new int[]{3, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11}, 100, 1, false);
                        SoundManager.playSound(8);
                        game.towerSprite.setAnimationHandler(new AnimationHandler() {
                            @Override
                            public void finished(Sprite sprite) {
                                game.finish();
                            }
                        });
                        break;
                    case 1:
                        game.towerSprite.animateCustom(new int[]{2, 2, 2, 2, 3}, 100, 1, false);
                        break;
                    case 2:
                        game.towerSprite.animateCustom(new int[]{1, 1, 1, 1, 2}, 100, 1, false);
                        break;
                }
            }
            playUnitSound(u.type);
        }
        // Mirror units fight reserve units, and left units fight fallen units.
        fight(rightUnits, reserveUnits);
        fight(leftUnits, fallenUnits);
    }

    private static void playUnitSound(int type) {
        // Maps unit types 0, 1 and 2 to sound ids; any other type plays nothing.
        switch (type) {
            case 2:
                SoundManager.playSound(0);
                break;
            case 1:
                SoundManager.playSound(5);
                break;
            case 0:
                SoundManager.playSound(6);
                break;
        }
    }

    /**
     * Takes the foremost free attacker, with the largest posX, and the rearmost defender, with the
     * smallest posX. They clash once the attacker's x reaches the defender's; for example, 200
     * against 190 clashes. Only one pair is started per call.
     */
    private void fight(ArrayList attackers, ArrayList defenders) {
        // Either list being empty skips the fight.
        if (attackers.size() > 0 && defenders.size() > 0) {
            Unit strongestFreeUnit = findStrongestFree(attackers);
            Unit weakestUnit = findWeakest(defenders);
            if (strongestFreeUnit != null && strongestFreeUnit.posX >= weakestUnit.posX) {
                // resolve melee between sprites
                Unit.resolveClash(strongestFreeUnit, weakestUnit);

                // put other units in clash mode
                for (Unit u : (ArrayList<Unit>) defenders) {
                    // Idle units on both sides go into state 3 while the clash plays.
                    if (u.getState() == 0) u.setState(3);
                }
                for (Unit u : (ArrayList<Unit>) attackers) {
                    if (u.getState() == 0) u.setState(3);
                }

                // set selected to the same state
                if (attackers == rightUnits) {
                    // If the chosen attacker is also the right unit with the smallest posX, the
                    // first selected left unit takes its new state.
                    if (findWeakest(rightUnits) == strongestFreeUnit) {
                        for (Unit u : (ArrayList<Unit>) leftUnits) {
                            if (u.selected) {
                                u.setState(strongestFreeUnit.state);
                                break;
                            }
                        }
                    }
                }

                // set clash mode
                clashedUnits.add(strongestFreeUnit);
                // Both fighters are tracked so that update stays paused until neither is busy.
                clashedUnits.add(weakestUnit);

                // play sound for the stronger unit
                int soundToPlay = weakestUnit.type;
                if (weakestUnit.state == 5)
                    soundToPlay = strongestFreeUnit.type;
                if (weakestUnit.state == 4)
                    addScore(5);
                else if (weakestUnit.state != 5)
                    addScore(10);

                playUnitSound(soundToPlay);

                // weakest unit destroyed, return a unit to the queue
                if (weakestUnit.state == 1) {
                    // A defender in state 1 returns one unit to a counter by a rotated mapping:
                    // type 0 goes to counter 2, type 1 to counter 0, and type 2 to counter 1.
                    playUnitSound(weakestUnit.type);
                    switch (weakestUnit.type) {
                        case 0:
                            availableType2++;
                            NecroDefence.instance.setButtonState(2, availableType2);
                            break;
                        case 1:
                            availableType0++;
                            NecroDefence.instance.setButtonState(0, availableType0);
                            break;
                        case 2:
                            availableType1++;
                            NecroDefence.instance.setButtonState(1, availableType1);
                            break;
                    }
                    // array update handled at later point
                }

                // Idle units restart marching right after the clash starts.
                tickAnimations();
            }
        }
    }

    // 0 - fire bolt, 1 - fog, 2 - faster reserve units for 20 seconds
    public final void castSpell(int type) {
        // Mana is taken only in a branch that actually launches; the bolt needs a free target
        // first.
        if (activeSpell != null || mana < spellCost)
            return;

        switch (type) {
            case 2:
                mana -= spellCost;
                // 20 s boost during which reserve units move 1.5 times faster.
                slowEndTime = System.currentTimeMillis() + (1000 * 20);

                if (freezeSprite == null) {
                    freezeSprite = new Sprite(TexturePool.getTexture(2));
                    freezeSprite.setTileIndex(15);
                    freezeSprite.setXY(0, 0);
                    NecroDefence.instance._engine.addSprite(freezeSprite);
                }
                break;
            case 0:
                // The target is the free right unit with the largest posX, and it must be idle
                // (state 0).
                Unit weakestEnemy = findStrongestFree(rightUnits);

                // must not select units already involved in a melee
                if (weakestEnemy != null && weakestEnemy.getState() == 0) {
                    SoundManager.playSound(2);
                    spellTargets.add(weakestEnemy);
                    // Removing the target keeps it out of fights; it gets state 2 when the bolt
                    // finishes.
                    rightUnits.remove(weakestEnemy);
                    mana -= spellCost;

                    activeSpell = new FireBolt(TexturePool.getTexture(8), weakestEnemy.posX + weakestEnemy.variantOffset(), weakestEnemy.posY - 15);

                    addScore(5);
                }
                break;
            case 1:
                // Only right units earn 5 points each; reserve units are taken too, but for no
                // score.
                for (Unit u : (ArrayList<Unit>) rightUnits) {
                    spellTargets.add(u);
                    addScore(5);
                }
                for (Unit u : (ArrayList<Unit>) reserveUnits) {
                    spellTargets.add(u);
                }

                SoundManager.playSound(3);

                // Clearing clashedUnits and replacing both lists means no clash stops update once
                // the fog ends.
                clashedUnits = new ArrayList();
                mana -= spellCost;
                rightUnits = new ArrayList();
                reserveUnits = new ArrayList();
                activeSpell = new FogSpell(TexturePool.getTexture(7));
                break;
        }
    }

    public final void summonUnit(int variant) {
        // The counter is chosen by the unit's type, and each counter's index matches the button
        // index in setButtonState.
        Unit toSummon = Unit.ofVariant(variant);

        // compute count for the unit group for the unit spawned from this button
        int availableCount = 0;
        switch (toSummon.type) {
            case 2:
                availableCount = availableType2;
                break;
            case 1:
                availableCount = availableType1;
                break;
            case 0:
                availableCount = availableType0;
                break;
        }

        // check available right units
        if (availableCount > 0 && spawnedUnits.size() < 4) {
            // Units stack upward from y 204 at x 400, 60 apart: 204, 144, 84, 24.
            if (spawnedUnits.size() == 0) {
                toSummon.setPosition(480 - 80, 264 - ((spawnedUnits.size() + 1) * 60));
            } else {
                Unit lastUnit = (Unit) spawnedUnits.get(spawnedUnits.size() - 1);
                toSummon.setPosition(480 - 80, lastUnit.posY - 60);
            }
            // State 3 is kept while the unit walks down, and it is reset to 0 on landing.
            toSummon.updatePosition();
            toSummon.setState(3);
            spawnedUnits.add(toSummon);

            // decrement available units
            switch (toSummon.type) {
                case 2:
                    availableType2--;
                    NecroDefence.instance.setButtonState(2, availableType2);
                    break;
                case 1:
                    availableType1--;
                    NecroDefence.instance.setButtonState(1, availableType1);
                    break;
                case 0:
                    availableType0--;
                    NecroDefence.instance.setButtonState(0, availableType0);
                    break;
            }
        }
    }

    // picks one of the player's units to copy for the next spawn, based on clash results
    private Unit findReusableUnit() {
        // Compares the left and right units against the player's fallen, reserve and spawned units
        // with one shared index that is never reset. A result of 1 moves the index on, 0 moves it
        // past that unit, and anything else stops the scan for this candidate. The call returns a
        // duplicate at the index if it is in range, unless the last result was a loss on the last
        // unit. With no candidates, the first player unit is duplicated. With others [A, B] and
        // results 1 then 2, the index ends at 1 with a loss, so it returns null.
        ArrayList usable = new ArrayList();
        usable.addAll(rightUnits);
        usable.addAll(leftUnits);
        // obtain clash results
        int otherIndex = 0, lost = 0;
        // compare units in use
        ArrayList others = new ArrayList();
        others.addAll(fallenUnits);
        others.addAll(reserveUnits);
        others.addAll(spawnedUnits);
        outer:
        for (Unit candidate : (ArrayList<Unit>) usable) {
            for (; otherIndex < others.size(); otherIndex++) {
                int r = Unit.clashResult(candidate, (Unit) others.get(otherIndex));
                if (r != 1) {
                    if (r == 0) {
                        otherIndex++;
                        lost = 0;
                        continue outer;
                    }
                    lost = 1;
                    continue outer;
                }
            }
            // Finishing all the others without a stop clears any earlier loss.
            lost = 0;
        }
        // returns a copy of the selected unit or null
        return otherIndex < others.size() && (lost == 0 || otherIndex != others.size() - 1) ? ((Unit) others.get(otherIndex)).duplicate() : null;
    }

    /**
     * Returns the unit with the smallest posX, the first one on a tie, or null for an empty list.
     */
    private static Unit findWeakest(ArrayList src) {
        Unit weakest = null;
        for (Unit u : (ArrayList<Unit>) src) {
            if (weakest == null)
                weakest = u;
            else if (weakest.posX > u.posX)
                weakest = u;
        }
        return weakest;
    }

    /**
     * Like findWeakest, but it skips selected units and takes the largest posX; it returns null
     * when all units are selected.
     */
    private static Unit findStrongestFree(ArrayList src) {
        Unit best = null;
        for (Unit u : (ArrayList<Unit>) src) {
            if (!u.selected) {
                if (best == null)
                    best = u;
                else if (best.posX < u.posX)
                    best = u;
            }
        }
        return best;

    }

    // removes all sprites of this level from the engine
    public final void destroy() {
        // Removes every sprite from the engine but leaves the lists filled, so the level is not
        // meant to be updated afterwards.
        for (Unit u : (ArrayList<Unit>) leftUnits) {
            u.removeFromEngine();
        }
        for (Unit u : (ArrayList<Unit>) rightUnits) {
            u.removeFromEngine();
        }
        for (Unit u : (ArrayList<Unit>) fallenUnits) {
            u.removeFromEngine();
        }
        for (Unit u : (ArrayList<Unit>) reserveUnits) {
            u.removeFromEngine();
        }
        for (Unit u : (ArrayList<Unit>) spawnedUnits) {
            u.removeFromEngine();
        }
        for (Unit u : (ArrayList<Unit>) spellTargets) {
            u.removeFromEngine();
        }
        if (activeSpell != null)
            NecroDefence.instance._engine.removeSprite(activeSpell.sprite);
        if (freezeSprite != null)
            NecroDefence.instance._engine.removeSprite(freezeSprite);
        if (manaBarSprite != null)
            NecroDefence.instance._engine.removeSprite(manaBarSprite);
        if (spellIconSprite != null)
            NecroDefence.instance._engine.removeSprite(spellIconSprite);
        if (fallingSprite != null)
            NecroDefence.instance._engine.removeSprite(fallingSprite);
        if (scoreDisplay != null) scoreDisplay.clear();
        if (hudSprite != null) NecroDefence.instance._engine.removeSprite(hudSprite);
    }
}

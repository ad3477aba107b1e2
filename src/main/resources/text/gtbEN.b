English
Polski
Español
Français
Italiano
Português
-
Yes
No
Sound
Loading...
Press a key
New game
Continue
Options
High scores
Help
More games
How to play
Controls
About
A jumping game for your phone.
Press 5 or fire to start running. Press 6 or right for the short jump, 4 or left for the long jump. The left soft key opens the menu.
Run across each row from left to right. Jump over the boxes and the gaps: touching a box or a hazard, or falling into a gap, costs a life. Every fourth level shows a summary.
Language
Reset scores
Reset the high scores?
The high scores have been reset.
Exit the game?
Level
-
Score
Lives
Press 5 to run
New record! Place X
Keys 0-9 type letters, press again for the next one, * deletes, fire confirms.
PLAYER
No new record this time.
Main menu
Quit to the main menu?
Exit
Watch the runner: a short jump clears the box, a long jump clears the gap. Jumping too early or not jumping costs a life.
Tutorial
Never
Once
Always

English
Polski
Español
Français
Italiano
Português
-
Oui
Non
Son
Chargement...
Appuyez sur une touche
Nouvelle partie
Continuer
Options
Meilleurs scores
Aide
Plus de jeux
Comment jouer
Commandes
À propos
Un jeu de sauts pour votre mobile.
Appuyez sur 5 ou feu pour courir. 6 ou droite pour le saut court, 4 ou gauche pour le saut long. La touche gauche ouvre le menu.
Traversez chaque ligne de gauche à droite. Sautez les caisses et les trous : toucher une caisse ou un danger, ou tomber dans un trou, coûte une vie. Tous les quatre niveaux, un bilan s'affiche.
Langue
Effacer les scores
Effacer les meilleurs scores ?
Les scores ont été effacés.
Quitter le jeu ?
Niveau
-
Score
Vies
Appuyez sur 5 pour courir
Nouveau record ! Place X
Touches 0-9 pour écrire, appuyez encore pour la lettre suivante, * efface, feu valide.
JOUEUR
Pas de nouveau record cette fois.
Menu principal
Revenir au menu principal ?
Quitter
Regardez le coureur : le saut court passe la caisse, le saut long passe le trou. Sauter trop tôt ou ne pas sauter coûte une vie.
Tutoriel
Jamais
Une fois
Toujours

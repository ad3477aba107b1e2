English
Polski
Español
Français
Italiano
Português
-
Sì
No
Suono
Caricamento...
Premi un tasto
Nuova partita
Continua
Opzioni
Punteggi
Aiuto
Altri giochi
Come si gioca
Comandi
Informazioni
Un gioco di salti per il tuo cellulare.
Premi 5 o fuoco per correre. 6 o destra per il salto corto, 4 o sinistra per il salto lungo. Il tasto funzione sinistro apre il menu.
Attraversa ogni fila da sinistra a destra. Salta le casse e i buchi: toccare una cassa o un pericolo, o cadere in un buco, costa una vita. Ogni quattro livelli appare un riepilogo.
Lingua
Azzera punteggi
Azzerare i punteggi?
I punteggi sono stati azzerati.
Uscire dal gioco?
Livello
-
Punti
Vite
Premi 5 per correre
Nuovo record! Posto X
Tasti 0-9 per scrivere, premi di nuovo per la lettera successiva, * cancella, fuoco conferma.
GIOCATORE
Nessun nuovo record questa volta.
Menu principale
Tornare al menu principale?
Esci
Guarda il corridore: il salto corto supera la cassa, il salto lungo supera il buco. Saltare troppo presto o non saltare costa una vita.
Tutorial
Mai
Una volta
Sempre

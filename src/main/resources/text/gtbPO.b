English
Polski
Español
Français
Italiano
Português
-
Tak
Nie
Dźwięk
Wczytywanie...
Naciśnij klawisz
Nowa gra
Kontynuuj
Opcje
Rekordy
Pomoc
Więcej gier
Jak grać
Sterowanie
O grze
Gra w skoki na twój telefon.
Naciśnij 5 lub ogień, aby biec. 6 lub w prawo to krótki skok, 4 lub w lewo to długi skok. Lewy klawisz funkcyjny otwiera menu.
Przebiegnij każdy rząd od lewej do prawej. Przeskakuj skrzynie i dziury: dotknięcie skrzyni lub przeszkody albo upadek do dziury kosztuje życie. Co cztery poziomy pojawia się podsumowanie.
Język
Wyczyść rekordy
Wyczyścić rekordy?
Rekordy zostały wyczyszczone.
Wyjść z gry?
Poziom
-
Wynik
Życia
Naciśnij 5, aby biec
Nowy rekord! Miejsce X
Klawisze 0-9 wpisują litery, naciśnij ponownie, aby wybrać następną, * kasuje, ogień zatwierdza.
GRACZ
Tym razem bez rekordu.
Menu główne
Wrócić do menu głównego?
Wyjdź
Patrz na biegacza: krótki skok przeskakuje skrzynię, długi skok przeskakuje dziurę. Za wczesny skok lub brak skoku kosztuje życie.
Samouczek
Nigdy
Raz
Zawsze

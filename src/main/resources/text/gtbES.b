English
Polski
Español
Français
Italiano
Português
-
Sí
No
Sonido
Cargando...
Pulsa una tecla
Nueva partida
Continuar
Opciones
Récords
Ayuda
Más juegos
Cómo jugar
Controles
Acerca de
Un juego de saltos para tu móvil.
Pulsa 5 o fuego para empezar a correr. Pulsa 6 o derecha para el salto corto, 4 o izquierda para el salto largo. La tecla de función izquierda abre el menú.
Corre por cada fila de izquierda a derecha. Salta las cajas y los huecos: tocar una caja o un peligro, o caer en un hueco, cuesta una vida. Cada cuatro niveles verás un resumen.
Idioma
Borrar récords
¿Borrar los récords?
Los récords se han borrado.
¿Salir del juego?
Nivel
-
Puntos
Vidas
Pulsa 5 para correr
¡Nuevo récord! Puesto X
Las teclas 0-9 escriben letras, pulsa otra vez para la siguiente, * borra, fuego confirma.
JUGADOR
Esta vez no hay récord.
Menú principal
¿Volver al menú principal?
Salir
Mira al corredor: el salto corto pasa la caja, el salto largo pasa el hueco. Saltar antes de tiempo o no saltar cuesta una vida.
Tutorial
Nunca
Una vez
Siempre
